/*
 * Robolectric tests of the projects list on MainActivity. Setup writes two readable projects and
 * one unreadable file, sets their modification times, restarts the activity and waits for rows to
 * appear. The tests then address rows by index, with Trip, the newest, at 0 and Party at 1. They
 * check the row texts, the in-row preview driven by QditorApplication.cPlayer, and deletion
 * through the confirm dialog that ShadowDialog.getLatestDialog returns.
 */
package com.cysaza.qditorproluno.ui.home;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.TestProjects;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projects tab: the list (A6), the preview in a row (A9) and deleting a project (A11). */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTabTest {
    private MainActivity main;
    private RecyclerView grid;
    /**
     * The two project files, kept so the tests can check which of them still exist after a delete.
     */
    private File trip;
    private File party;

    @Before
    public void startHomeWithProjects() throws Exception {
        AppHost.install();
        // Empties the project directory so that only the files written below are listed; a null
        // listing, as for a missing directory, means there is nothing to delete.
        for (File old : new File(StorageUtil.projectDir).listFiles() == null ? new File[0] : new File(StorageUtil.projectDir).listFiles()) {
            old.delete();
        }
        // Saved at 1700000000000 and later; the file in between was cut off while being written.
        party = TestProjects.project("1700000000000.efs", "Party", 3000);
        TestProjects.broken("1700000050000.efs").setLastModified(1700000050000L);
        trip = TestProjects.project("1700000100000.efs", "Trip", 1500);
        // The times are set after all files are written, because writing a file updates its time;
        // Trip, with the later time, must come first.
        party.setLastModified(1700000000000L);
        trip.setLastModified(1700000100000L);
        main = (MainActivity) AppHost.startAgain(true).get();
        grid = (RecyclerView) main.getFragmentManager().findFragmentByTag("ProjectsFragment").getView()
                .findViewById(ViewIds.grid);
        // Waits until DataManager is ready and at least one row exists.
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && grid.getChildCount() > 0));
    }

    private TextView text(int row, int id) {
        return (TextView) grid.getChildAt(row).findViewById(id);
    }

    /**
     * The resource id of the play button's drawable: btn_f_pause while that row plays, btn_f_play
     * otherwise.
     */
    private int icon(View row) {
        return shadowOf(((ImageButton) row.findViewById(ViewIds.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void a6ListsTheReadableProjectsNewestFirstWithTheirThumbnails() {
        // Two rows: the unreadable file is left out.
        assertEquals(2, grid.getChildCount());
        assertEquals("Trip", text(0, ViewIds.txtTitle).getText().toString());
        assertEquals("2026-01-02", text(0, ViewIds.txtDate).getText().toString());
        // Trip's 1500 ms shows as 00:01, so the half second is dropped; Party's 3000 ms shows as
        // 00:03.
        assertEquals("00:01", text(0, ViewIds.txtTime).getText().toString());
        assertEquals("Party", text(1, ViewIds.txtTitle).getText().toString());
        assertEquals("00:03", text(1, ViewIds.txtTime).getText().toString());
        ImageView thumb = (ImageView) grid.getChildAt(1).findViewById(ViewIds.imgThumb);
        // The thumbnail loaded for Party is a bitmap 32 pixels wide.
        assertEquals(32, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        View newButton = main.getFragmentManager().findFragmentByTag("ProjectsFragment").getView()
                .findViewById(ViewIds.btnNew);
        // The new-project button stays hidden while projects exist.
        assertEquals(View.INVISIBLE, newButton.getVisibility());
    }

    @Test
    public void a9PreviewPlaysInItsRowOneAtATimeUntilTheProjectEnds() {
        View tripRow = grid.getChildAt(0);
        View partyRow = grid.getChildAt(1);
        partyRow.findViewById(ViewIds.btnPlay).performClick();
        // Until the first frame arrives, the row shows its wait sign and hides the play button.
        assertEquals(View.VISIBLE, partyRow.findViewById(ViewIds.wait).getVisibility());
        assertEquals(View.INVISIBLE, partyRow.findViewById(ViewIds.btnPlay).getVisibility());
        // The renderer reports the first frame, and the preview shows in place of the wait sign.
        assertTrue(AppHost.runUntil(() -> partyRow.findViewById(ViewIds.projectview).isShown()));
        assertEquals(View.INVISIBLE, partyRow.findViewById(ViewIds.wait).getVisibility());
        assertEquals(DrawableRes.btn_f_pause, icon(partyRow));

        // Starting another row stops the one playing, so only one preview runs at a time.
        tripRow.findViewById(ViewIds.btnPlay).performClick();
        assertEquals(View.INVISIBLE, partyRow.findViewById(ViewIds.projectview).getVisibility());
        assertEquals(DrawableRes.btn_f_play, icon(partyRow));
        assertTrue(AppHost.runUntil(() -> tripRow.findViewById(ViewIds.projectview).isShown()));
        // A tick of at least 500 shows that Trip really plays in the shared player.
        assertTrue(AppHost.runUntil(() -> QditorApplication.cPlayer.getCurrentTick() >= 500));

        // At the end of its 1.5 s the preview stops and the row shows its thumbnail again.
        assertTrue(AppHost.runUntil(() -> !tripRow.findViewById(ViewIds.projectview).isShown()));
        assertEquals(DrawableRes.btn_f_play, icon(tripRow));
        assertFalse(QditorApplication.cPlayer.isInitialized());

        // A second tap on the playing row stops it.
        tripRow.findViewById(ViewIds.btnPlay).performClick();
        assertTrue(AppHost.runUntil(() -> tripRow.findViewById(ViewIds.projectview).isShown()));
        tripRow.findViewById(ViewIds.btnPlay).performClick();
        assertEquals(View.INVISIBLE, tripRow.findViewById(ViewIds.projectview).getVisibility());
        assertFalse(QditorApplication.cPlayer.isInitialized());
    }

    @Test
    public void a11DeletesAProjectAndItsThumbnailOnlyWhenConfirmed() {
        // No keeps the file and the row.
        grid.getChildAt(0).findViewById(ViewIds.btnRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnNo).performClick();
        AppHost.runFor(100);
        assertTrue(trip.exists());
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(0).findViewById(ViewIds.btnRemove).performClick();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.txtTitle);
        assertEquals(main.getString(ResourceIds.question_delete_project), title.getText().toString());
        // Yes deletes the project file and its thumbnail, which sits next to it with ".jpg" added
        // to the path; the other project stays.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnYes).performClick();
        AppHost.runFor(100);
        assertFalse(trip.exists());
        assertFalse(new File(trip.getPath() + ".jpg").exists());
        assertTrue(party.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals("Party", text(0, ViewIds.txtTitle).getText().toString());

        // With the last project gone, the new-project button shows.
        grid.getChildAt(0).findViewById(ViewIds.btnRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnYes).performClick();
        AppHost.runFor(100);
        assertEquals(0, grid.getChildCount());
        View newButton = main.getFragmentManager().findFragmentByTag("ProjectsFragment").getView()
                .findViewById(ViewIds.btnNew);
        assertNotNull(newButton);
        assertEquals(View.VISIBLE, newButton.getVisibility());
    }
}
