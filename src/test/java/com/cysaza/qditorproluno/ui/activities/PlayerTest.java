/*
 * Plays a saved project full screen in PlayerActivity and renames it there. The setup writes two
 * project files and starts the home screen. It waits until the list shows both rows, then clicks
 * the first row's full-screen button. The started intent is checked to carry the "Trip" file and
 * is used to start the player, so every test drives the 15 s project. The tests work the controls
 * and read the shared QditorApplication.cPlayer through tick(). The player's screen is ended by
 * hand through its controller, because Robolectric does not tear down a finishing activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.TestProjects;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameDialog;
import com.cysaza.qditorproluno.ui.dialogs.SaveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project played full screen from its row on the home screen (A10), and renamed there (D4). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Both controllers are kept so each test can drive the lifecycle: the home screen is paused
     * under the player and resumed after it in d4.
     */
    private ActivityController<? extends android.app.Activity> home;
    private RecyclerView grid;
    private ActivityController<? extends android.app.Activity> screen;
    private PlayerActivity player;
    private File project;

    @Before
    public void openTheProjectFullScreen() throws Exception {
        AppHost.install();
        // The 3 s "Party" project gets an explicit modification time; the "Trip" project's row is
        // the one the intent check below requires at row 0.
        TestProjects.project("1700000000000.efs", "Party", 3000).setLastModified(1700000000000L);
        project = TestProjects.project("1700000100000.efs", "Trip", 15000);
        home = AppHost.startAgain(true);
        grid = (RecyclerView) home.get().getFragmentManager().findFragmentByTag("ProjectsFragment").getView()
                .findViewById(ViewIds.grid);
        // Row clicks need the data manager loaded and both rows bound, so this polls for both
        // rather than for the rows alone.
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && grid.getChildCount() == 2));

        grid.getChildAt(0).findViewById(ViewIds.btnFull).performClick();
        // Robolectric records the started activity instead of launching it; the intent is taken
        // from the queue and started by hand, after the home screen is paused as the framework
        // would do.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(project.getName(), intent.getStringExtra("projectName"));
        home.pause();
        screen = AppHost.start(intent);
        player = (PlayerActivity) screen.get();
        AppHost.runFor(100);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // The shadow keeps the resource id a drawable was loaded from, so icons are compared by
        // DrawableRes id rather than by pixels.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The user's finger put down and lifted at the given share of the bar's width. */
    private static void touch(SeekBar bar, float share) {
        // Maps a share of the track, the bar's width inside its padding, to an x. For example,
        // width 1000 with padding 20 on each side and share 0.9 gives 20 + 0.9 * 960 = 884.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the bar sees a tap at that spot and not a
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static long tick() {
        return QditorApplication.cPlayer.getCurrentTick();
    }

    @Test
    public void a10PlaysPausesSeeksAndEndsTheProject() throws Exception {
        CPlayer cPlayer = QditorApplication.cPlayer;
        assertEquals("Trip", text(ViewIds.txtProjectName));
        assertEquals("00:15", text(ViewIds.txttotaltime));
        // The player is not ready before play is pressed; the click makes it ready at once, before
        // any tick has passed.
        assertFalse(cPlayer.isReady());
        assertEquals(DrawableRes.btn_player_min, icon(ViewIds.imgbtnMaxMin));

        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        assertTrue(cPlayer.isReady());
        assertEquals(DrawableRes.btn_playerpause, icon(ViewIds.imgbtnPlay));
        // The first wait is on the player's own position and the second on the label, which
        // follows it only after the UI updates, so 00:01 to 00:09 is accepted.
        assertTrue(AppHost.runUntil(() -> tick() >= 1000));
        assertTrue(AppHost.runUntil(() -> text(ViewIds.txtcurtime).matches("00:0[1-9]")));

        // Paused, the position holds.
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        assertFalse(cPlayer.isReady());
        // The player's threads run outside the looper, so real time must pass as well as looper
        // time; two samples 300 ms apart must be equal.
        Thread.sleep(200);
        AppHost.runFor(200);
        long paused = tick();
        Thread.sleep(300);
        AppHost.runFor(300);
        assertEquals(paused, tick());

        // Forward and back by the project's step of 10 s; back below 0 lands on 0.
        player.findViewById(ViewIds.imgbtnForwardLayout).performClick();
        // With the pause near 1 s, +10 s stays inside the 15 s project. The first Back returns to
        // the pause point; the second would go below 0 and is expected to land on 0.
        assertTrue(AppHost.runUntil(() -> tick() == paused + 10000));
        player.findViewById(ViewIds.imgbtnBackwardLayout).performClick();
        assertTrue(AppHost.runUntil(() -> tick() == paused));
        player.findViewById(ViewIds.imgbtnBackwardLayout).performClick();
        assertTrue(AppHost.runUntil(() -> tick() == 0));

        // The seek bar: the position lands on the same share of the project.
        SeekBar bar = (SeekBar) player.findViewById(ViewIds.seekPlayBar);
        touch(bar, 0.9f);
        // The bar's progress is read as thousandths of the project: progress 900 gives 900 / 1000
        // * 15000 = 13500 ms, truncated to an int. The > 12000 check proves the tap at 0.9 landed
        // near the end.
        long target = (int) (bar.getProgress() / 1000f * 15000);
        assertTrue(target > 12000);
        assertTrue(AppHost.runUntil(() -> tick() == target));

        // Played from there, the project's end stops the playback and shows the play button.
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        // From past 12 s, the end comes within about 3 s of play; the stop leaves the player not
        // ready with its position held at exactly 15000.
        assertTrue(AppHost.runUntil(() -> !cPlayer.isReady()));
        assertEquals(15000, tick());
        assertTrue(AppHost.runUntil(() -> icon(ViewIds.imgbtnPlay) == DrawableRes.btn_playerplay));
        // Play at the end starts again from the beginning.
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        // A second play at the end restarts from 0, so the position must be above 0 but well below
        // the end; the next click pauses it again.
        assertTrue(AppHost.runUntil(() -> tick() > 0 && tick() < 5000));
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();

        // Volume: the bar sets the music volume; at 0 the sound icon shows sound off.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) player.findViewById(ViewIds.seekSound);
        touch(volume, 0.5f);
        // The bar's progress is used as the music stream's volume index itself, so the two must
        // match.
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(volume.getProgress() > 0);
        touch(volume, 0f);
        // The sound icon changes after the volume reaches 0, so the looper runs before it is
        // checked.
        AppHost.runFor(100);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(DrawableRes.btn_sound_disable_off, icon(ViewIds.imgbtnSnd));

        // Full-screen mode off and on, and the menus hidden and shown by a tap on the picture.
        player.findViewById(ViewIds.imgbtnMaxMinLayout).performClick();
        assertEquals(DrawableRes.btn_player_max, icon(ViewIds.imgbtnMaxMin));
        player.findViewById(ViewIds.imgbtnMaxMinLayout).performClick();
        assertEquals(DrawableRes.btn_player_min, icon(ViewIds.imgbtnMaxMin));
        player.findViewById(ViewIds.eventview).performClick();
        // isShown is false when the menu layout or any of its ancestors is not visible, so the
        // first tap must hide the whole menu.
        assertFalse(player.findViewById(ViewIds.playermenulinearlayout).isShown());
        player.findViewById(ViewIds.eventview).performClick();
        assertTrue(player.findViewById(ViewIds.playermenulinearlayout).isShown());

        player.findViewById(ViewIds.imgBtnExit).performClick();
        assertTrue(player.isFinishing());
        // The player is expected to release the shared CPlayer only when destroyed, after
        // finishing.
        screen.pause().stop().destroy();
        assertFalse(cPlayer.isInitialized());
    }

    /** Back pressed the moment a seek has begun: the player's threads end and the screen closes. */
    @Test
    public void a10LeavingRightAfterASeekEndsThePlayer() throws Exception {
        CPlayer cPlayer = QditorApplication.cPlayer;
        // Seek until the effect thread has taken the seek before the timeline thread (each looks
        // every 100 ms), and leave then.
        do {
            player.findViewById(ViewIds.imgbtnBackwardLayout).performClick();
            while (!cPlayer.startPlaying && !cPlayer.buffering) {
                Thread.sleep(1);
            }
        } while (cPlayer.startPlaying);
        // A stop that never ends would hang the run: after 5 s the seek is let go, and the test fails.
        Thread bound = new Thread(() -> {
            try {
                Thread.sleep(5000);
                cPlayer.startPlaying = true;
            } catch (InterruptedException e) {
            }
        });
        bound.start();
        // The clock covers both the Back press and the destroy, where the player's threads are
        // joined.
        long start = System.currentTimeMillis();
        player.onBackPressed();
        screen.pause().stop().destroy();
        bound.interrupt();
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertFalse(cPlayer.isInitialized());
    }

    @Test
    public void d4RenamesTheProjectInItsFileAndInTheList() throws Exception {
        player.findViewById(ViewIds.imgBtnSave).performClick();
        // getLatestDialog gives the dialog shown last: the save menu here, then the name dialog
        // that its button opens.
        SaveDialog save = (SaveDialog) ShadowDialog.getLatestDialog();
        save.findViewById(ViewIds.btnSaveProject).performClick();
        ProjectNameDialog names = (ProjectNameDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) names.findViewById(ViewIds.txtprojectname);
        // The name dialog comes filled with the current project name.
        assertEquals("Trip", name.getText().toString());
        name.setText("Holiday");
        names.findViewById(ViewIds.btnComplete).performClick();
        assertEquals("Holiday", text(ViewIds.txtProjectName));
        // The project file is read back as UTF-8: its name attribute has the new name, and its
        // photo clip entry is kept.
        String saved = new String(Files.readAllBytes(project.toPath()), "UTF-8");
        assertTrue(saved.contains("name=\"Holiday\""));
        assertTrue(saved.contains("<clip_entry clip_type=\"photoclip\">"));

        player.findViewById(ViewIds.imgBtnExit).performClick();
        screen.pause().stop().destroy();
        // The resumed home screen reloads its list, which must still hold two rows with "Holiday"
        // on the first, so the rename did not add a project.
        home.resume();
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 2
                && "Holiday".equals(((TextView) grid.getChildAt(0).findViewById(ViewIds.txtTitle)).getText().toString())));
    }
}
