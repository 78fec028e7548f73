/*
 * Opens the sample project in the editor and works its music track, track 4, whose clips are found
 * by caption: Dream.mp3 starting at 1 s and Love.mp3 as the background music. Tests double-tap or
 * drag a clip, change it in its dialog, check the clip and, through undo(), that the change is
 * reverted. QditorData.effectManager.entries counts the changes. shown() and tapRow() open list
 * dialogs and pick rows, running the looper so each dialog appears first.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.ui.dialogs.BgMusicTrackDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.SettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.VideoSettingDialog;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C6-C9: the music track, its clips' and the project's settings in the editor. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private EditActivity edit;
    private TimelineView timeline;

    @Before
    public void openProject() throws Exception {
        edit = EditorProjects.open();
        timeline = TimelineView.instance;
    }

    /**
     * Returns the first clip on track 4 with that caption, or null; c6 uses the null to show the
     * clip was removed.
     */
    private FileBgmClip music(String caption) {
        for (Object clip : timeline.tracks[4].clips) {
            if (((FileBgmClip) clip).captionBox[0].equals(caption)) {
                return (FileBgmClip) clip;
            }
        }
        return null;
    }

    private static Dialog shown() {
        AppHost.runFor(100);
        return ShadowDialog.getLatestDialog();
    }

    /** A row of a list dialog, tapped. */
    private static void tapRow(Dialog dialog, int row) {
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        // Robolectric does not lay out the list's rows by itself; populateItems adds them as
        // children so getChildAt(row) works, with row counted from zero.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(ViewIds.spinner_item).performClick();
    }

    private void undo() {
        // Runs the looper after the undo click so the restored clip is back on the track before it
        // is looked up.
        edit.findViewById(ViewIds.imgBtnUndoMini).performClick();
        AppHost.runFor(100);
    }

    @Test
    public void c6MusicClipFadesVolumeAndRemoval() {
        FileBgmClip dream = music("Dream.mp3");
        EditorProjects.doubleTap(dream.view);
        VideoSettingDialog dialog = (VideoSettingDialog) shown();
        // A music clip is edited in VideoSettingDialog, which then carries the audio-setting
        // title.
        assertEquals(edit.getString(ResourceIds.sz_audio_setting),
                ((TextView) dialog.findViewById(ViewIds.tv_title)).getText().toString());
        ((SwitchCompat) dialog.findViewById(ViewIds.IncSwitch)).setChecked(true);
        ((SeekBar) dialog.findViewById(ViewIds.translateSeekbar)).setProgress(40);
        // Completing applies the switches and seekbar: IncSwitch on gives fadeIn alone, and
        // progress 40 gives volume 40.
        dialog.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(dream.fadeIn);
        assertFalse(dream.fadeOut);
        assertEquals(40, dream.volume);

        EditorProjects.doubleTap(dream.view);
        // btn_recycle removes the clip from the track; one undo puts it back at its original 1000
        // ms start.
        shown().findViewById(ViewIds.btn_recycle).performClick();
        assertEquals(null, music("Dream.mp3"));
        undo();
        assertEquals(1000, music("Dream.mp3").startTime);
    }

    @Test
    public void c7TheBackgroundMusicIsChangedAndThenRemoved() {
        FileBgmClip background = music("Love.mp3");
        EditorProjects.doubleTap(background.view);
        BgMusicTrackDialog dialog = (BgMusicTrackDialog) shown();
        dialog.findViewById(ViewIds.spinnerBGMusic).performClick();
        // Row 9 of the background music list is expected to be Party.mp3 from the BackgroundMusic
        // folder under qditorDir; the DecSwitch click then sets fadeOut.
        tapRow(shown(), 9);
        dialog.findViewById(ViewIds.DecSwitch).performClick();
        dialog.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Party.mp3", background.captionBox[0]);
        assertEquals(StorageUtil.qditorDir + "/BackgroundMusic/Party.mp3", background.sourcePath);
        assertTrue(background.fadeOut);

        EditorProjects.doubleTap(background.view);
        // Removing the background music keeps its clip on the track, captioned None with duration
        // 0; undo brings Party.mp3 back.
        shown().findViewById(ViewIds.btn_recycle).performClick();
        assertEquals("None", background.captionBox[0]);
        assertEquals(0, background.duration);
        undo();
        assertEquals("Party.mp3", background.captionBox[0]);
    }

    @Test
    public void c8AMusicClipIsMovedAlongTheMusicTrack() {
        FileBgmClip dream = music("Dream.mp3");
        View view = dream.view;
        EditorProjects.longPress(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // Dropped 60 px right of its left edge at the middle of its own row, so the clip stays on
        // the music track and starts later than 1000 ms; the move is the one change entry.
        AppHost.drop(timeline, view.getLeft() + 60, view.getTop() + view.getHeight() / 2f);
        assertTrue(dream.startTime > 1000);
        assertEquals(1, QditorData.effectManager.entries.size());
        undo();
        assertEquals(1000, music("Dream.mp3").startTime);
    }

    @Test
    public void c9ProjectSettingsFromTheEditorAreTakenAndAskedToBeSaved() throws Exception {
        edit.findViewById(ViewIds.imgBtnSetting).performClick();
        SettingDialog settings = (SettingDialog) shown();
        assertEquals(View.VISIBLE, settings.findViewById(ViewIds.bgmContainer).getVisibility());
        // Row 3 of the photo list is expected to set the project's scaleX to 2.0; the music stays
        // Love.mp3, and this settings change adds no entry.
        settings.findViewById(ViewIds.photoContainer).performClick();
        tapRow(shown(), 3);
        settings.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(settings.isShowing());
        assertEquals(2.0f, RenderUtil.project.settings.scaleX, 0);
        assertEquals("Love.mp3", music("Love.mp3").captionBox[0]);
        assertTrue(QditorData.effectManager.isEmpty());

        // Changed settings count as a change of the project: leaving asks to save it.
        edit.onBackPressed();
        Dialog confirm = shown();
        assertTrue(confirm instanceof ConfirmDialog);
        // Leaving shows ConfirmDialog and keeps the editor open; cancelling it leaves the editor
        // as it was.
        assertFalse(edit.isFinishing());
        confirm.cancel();

        // A moment later (the button takes no second tap within 0.4 s), the music is changed too.
        Thread.sleep(500);
        edit.findViewById(ViewIds.imgBtnSetting).performClick();
        settings = (SettingDialog) shown();
        settings.findViewById(ViewIds.bgmContainer).performClick();
        // Row 3 of the music list swaps the background for Happiness.mp3, and unlike the photo
        // setting this change adds one entry.
        tapRow(shown(), 3);
        settings.findViewById(ViewIds.btn_complete).performClick();
        assertEquals("Happiness.mp3", music("Happiness.mp3").captionBox[0]);
        assertEquals(1, QditorData.effectManager.entries.size());
    }
}
