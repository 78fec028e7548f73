/*
 * Robolectric tests of the exported-videos tab on MainActivity. Setup writes two small mp4 files
 * to dcimDir, registers their durations with AppHost.decoder, starts the activity, switches to the
 * second tab and waits for two rows. Beach is newest and sits at row 0, with Birthday at row 1.
 * The tests check the row texts, playback in a row's VideoView, deletion through the confirm
 * dialog, the share button opening UploadDialog, and VideoActivity opened full screen with its own
 * controls.
 */
package com.cysaza.qditorproluno.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.activities.MainActivity;
import com.cysaza.qditorproluno.ui.activities.VideoActivity;
import com.cysaza.qditorproluno.ui.dialogs.UploadDialog;
import com.cysaza.qditorproluno.ui.widgets.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The videos tab: the exported videos (A13), played in their row (A14), deleted (A15), opened full
 * screen and handed to the upload dialog (A16).
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTabTest {
    private MainActivity main;
    private RecyclerView grid;
    private File beach;

    /**
     * Writes a 16-byte file named "<name>.mp4", creating dcimDir if needed, and registers
     * durationMs for its path with AppHost.decoder. The lengths the rows show, 4000 ms as 00:04
     * and 65000 ms as 01:05, match these durations rather than the bytes.
     */
    private static File video(String name, int durationMs) throws Exception {
        File file = new File(StorageUtil.dcimDir, name + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        AppHost.decoder(file.getPath(), 0, 0, durationMs);
        return file;
    }

    @Before
    public void openTheVideosTab() throws Exception {
        AppHost.install();
        beach = video("Beach", 4000);
        // Birthday is made 60000 ms older than Beach, so Beach is listed first.
        video("Birthday", 65000).setLastModified(beach.lastModified() - 60000);
        main = (MainActivity) AppHost.startAgain(true).get();
        assertTrue(AppHost.runUntil(DataManager::isInitialized));
        // The first child of the tab widget holds the tab indicators; clicking indicator 1 must
        // move the pager to page 1, the videos tab.
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(android.R.id.tabcontent)).getCurrentItem());
        grid = (RecyclerView) main.getFragmentManager().findFragmentByTag("VideosFragment").getView()
                .findViewById(ViewIds.grid);
        // Both files must be listed before a test starts.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 2));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void a13ListsTheExportedVideosWithTheirLength() {
        View first = grid.getChildAt(0);
        assertEquals("Beach", text(first, ViewIds.txtTitle));
        assertEquals("00:04", text(first, ViewIds.txtTime));
        // The date text is whatever RenderUtil.formatDate gives for the file's modification time.
        assertEquals(RenderUtil.formatDate(beach.lastModified()), text(first, ViewIds.txtDate));
        assertEquals("Birthday", text(grid.getChildAt(1), ViewIds.txtTitle));
        assertEquals("01:05", text(grid.getChildAt(1), ViewIds.txtTime));
    }

    @Test
    public void a14PlaysAVideoInItsRowUntilItEnds() {
        View row = grid.getChildAt(0);
        // Playing shows the row's video container with a VideoView as its first child, and the
        // button switches to the pause icon.
        row.findViewById(ViewIds.btnPlay).performClick();
        FrameLayout container = (FrameLayout) row.findViewById(ViewIds.videoContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(DrawableRes.btn_f_pause, icon(row, ViewIds.btnPlay));
        VideoView video = (VideoView) container.getChildAt(0);
        // AppHost.showSurface gives the VideoView its surface; after 1500 ms of running, the video
        // plays at 1000 ms or more.
        AppHost.showSurface(video);
        AppHost.runFor(1500);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 1000);

        // Another 3000 ms brings the total to 4500 ms, past Beach's 4000 ms, so playback has
        // ended: the container is emptied and hidden, and the play icon is back.
        AppHost.runFor(3000);
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(DrawableRes.btn_f_play, icon(row, ViewIds.btnPlay));
    }

    @Test
    public void a15DeletesAVideoOnlyWhenConfirmed() {
        grid.getChildAt(0).findViewById(ViewIds.btnRemove).performClick();
        // The confirm dialog asks the delete-video question; No keeps the file and both rows.
        assertEquals(main.getString(ResourceIds.question_delete_video),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), ViewIds.txtTitle));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnNo).performClick();
        AppHost.runFor(100);
        assertTrue(beach.exists());
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(0).findViewById(ViewIds.btnRemove).performClick();
        // Yes deletes Beach's file, leaving Birthday as the only row.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnYes).performClick();
        AppHost.runFor(100);
        assertFalse(beach.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals("Birthday", text(grid.getChildAt(0), ViewIds.txtTitle));
    }

    @Test
    public void a16OpensAVideoFullScreenAndForUpload() {
        // The row's share button opens UploadDialog; it is dismissed before the full-screen part.
        grid.getChildAt(0).findViewById(ViewIds.btnShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        grid.getChildAt(1).findViewById(ViewIds.btnFull).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The full-screen button starts VideoActivity with the video's path in the "videoPath"
        // extra, and AppHost.start runs that intent.
        assertEquals(new File(StorageUtil.dcimDir, "Birthday.mp4").getPath(), intent.getStringExtra("videoPath"));
        ActivityController<? extends Activity> screen = AppHost.start(intent);
        VideoActivity player = (VideoActivity) screen.get();
        View decor = player.getWindow().getDecorView();
        assertEquals("Birthday", text(decor, ViewIds.txtVideoName));
        // With the surface given, 1500 ms of play show a total of 01:05 and a current time of
        // 00:01.
        AppHost.showSurface(((ViewGroup) player.findViewById(ViewIds.videoview)).getChildAt(0));
        AppHost.runFor(1500);
        assertEquals("01:05", text(decor, ViewIds.txttotaltime));
        assertEquals("00:01", text(decor, ViewIds.txtcurtime));
        assertEquals(DrawableRes.btn_playerpause, icon(decor, ViewIds.imgbtnPlay));

        // Paused, the time holds, also when the app is left and come back to; forward jumps 15 s,
        // from where play goes on.
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        screen.pause().resume();
        assertEquals(DrawableRes.btn_playerplay, icon(decor, ViewIds.imgbtnPlay));
        AppHost.runFor(1000);
        assertEquals("00:01", text(decor, ViewIds.txtcurtime));
        // Forward jumps 15 s, and play resumes from there: 00:01 plus 15 s gives 00:16 after 500
        // ms.
        player.findViewById(ViewIds.imgbtnForwardLayout).performClick();
        player.findViewById(ViewIds.imgbtnPlayLayout).performClick();
        AppHost.runFor(500);
        assertEquals("00:16", text(decor, ViewIds.txtcurtime));

        // The size toggle switches its icon to btn_player_max, and back finishes the activity,
        // which is then torn down through its controller.
        player.findViewById(ViewIds.imgbtnMaxMinLayout).performClick();
        assertEquals(DrawableRes.btn_player_max, icon(decor, ViewIds.imgbtnMaxMin));
        player.findViewById(ViewIds.btnBack).performClick();
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
    }
}
