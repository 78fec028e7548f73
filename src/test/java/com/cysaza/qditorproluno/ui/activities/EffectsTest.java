/*
 * Drives the editor of a freshly opened sample project through its effect tabs. Each test picks a
 * tab, long-presses a cell of the effect grid and drops it on the timeline, then double-taps the
 * new clip to edit it in its dialog and checks the clip's fields. The @Before method keeps the
 * editor and the static TimelineView instance, whose tracks the helpers read by index: track 0
 * holds photos and titles, 1 transitions, 2 filters and frames, 3 captions. Dialogs are reached
 * through shown(), which runs the looper before taking Robolectric's latest dialog, so each step
 * that opens a dialog is followed by it.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.dialogs.ColorPickerDialog;
import com.cysaza.qditorproluno.ui.dialogs.ImageSettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.ImageTransparencyDialog;
import com.cysaza.qditorproluno.ui.dialogs.TextSettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.TransitionDialog;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;
import com.cysaza.qditorproluno.ui.util.TimeUtils;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C10-C13 and the trial gate: effects, texts and titles from the editor's tabs, and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    private EditActivity edit;
    private TimelineView timeline;

    @Before
    public void openProject() throws Exception {
        // Reopens the project before every test; c14 expects the project's own caption and a
        // change count starting from zero, so it depends on this fresh start rather than on what
        // c12 added.
        edit = EditorProjects.open();
        timeline = TimelineView.instance;
    }

    /**
     * Throws if the track has fewer clips than index, so calls such as clip(0, 1) need at least
     * two clips on track 0; the cast assumes every clip on a track is an EffectClip.
     */
    private EffectClip clip(int track, int index) {
        return (EffectClip) timeline.tracks[track].clips.get(index);
    }

    /** The grid's cell at position, long pressed and dropped on the timeline at x (row 0). */
    private void dragToTimeline(int position, float x) {
        ViewGroup grid = (ViewGroup) edit.findViewById(ViewIds.effectGrid);
        // Lets the looper run so the grid, just switched by a tab click, has its cells before
        // getChildAt reads them; position is a child index, so it counts only cells that exist as
        // views.
        AppHost.runFor(100);
        View cell = grid.getChildAt(position);
        EditorProjects.longPress(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        // The drop's y is half the height of track 0's first clip, which keeps the drop in row 0
        // whatever x is; this needs track 0 to have a clip.
        AppHost.drop(timeline, x, clip(0, 0).view.getHeight() / 2f);
    }

    private static Dialog shown() {
        // getLatestDialog returns the most recently shown dialog, which after pick() is the
        // combo's list rather than the outer dialog, so callers keep their own reference to the
        // dialog they work in.
        AppHost.runFor(100);
        return ShadowDialog.getLatestDialog();
    }

    /** A row of a combo's list, picked. */
    private static void pick(Dialog dialog, int comboId, int row) {
        // comboId names a container; the inner ViewIds.combo view inside it is the one whose click
        // opens the list dialog.
        dialog.findViewById(comboId).findViewById(ViewIds.combo).performClick();
        ListView list = (ListView) shown().findViewById(android.R.id.list);
        // Robolectric does not lay out a ListView's rows by itself; populateItems adds the
        // adapter's views as children so getChildAt(row) finds them, with row counted from zero.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(ViewIds.txtItem).performClick();
    }

    @Test
    public void c10ATransitionDroppedBetweenTwoPhotosIsSetInItsDialog() {
        edit.findViewById(ViewIds.imgTabTrans).performClick();
        // Grid cell 1 is dropped at the left edge of track 0's second clip, the border between the
        // first two photos; track 1 then lists Wipe Left before Fade.
        dragToTimeline(1, clip(0, 1).view.getLeft());
        assertEquals("Wipe Left", clip(1, 0).captionBox[0]);
        assertEquals("Fade", clip(1, 1).captionBox[0]);
        // Read before the dialog opens, so the last assert shows that completing it adds exactly
        // one change entry.
        int entries = QditorData.effectManager.entries.size();

        EditorProjects.doubleTap(clip(1, 0).view);
        TransitionDialog dialog = (TransitionDialog) shown();
        // Category row 4 is expected to give the caption Zoom and effectType
        // AppConfig.frameIds[4], so list rows and frameIds indexes line up; size row 3 is expected
        // to give a 2000 ms duration.
        pick(dialog, ViewIds.category_combo, 4);
        pick(dialog, ViewIds.size_combo, 3);
        dialog.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Zoom", clip(1, 0).captionBox[0]);
        assertEquals(AppConfig.frameIds[4], clip(1, 0).effectType);
        assertEquals(2000, clip(1, 0).duration);
        assertEquals(entries + 1, QditorData.effectManager.entries.size());
    }

    /**
     * Returns the first clip of that type in track order, or null; c12 and c14 rely on that order
     * when a track holds two clips of one type.
     */
    private EffectClip find(int track, int type) {
        for (Object clip : timeline.tracks[track].clips) {
            if (((EffectClip) clip).type == type) {
                return (EffectClip) clip;
            }
        }
        return null;
    }

    private int count(int track, int type) {
        int count = 0;
        for (Object clip : timeline.tracks[track].clips) {
            count += ((EffectClip) clip).type == type ? 1 : 0;
        }
        return count;
    }

    @Test
    public void c11AFilterIsAddedAndChangedButATrialThirdFrameIsRefused() {
        edit.findViewById(ViewIds.imgTabImage).performClick();
        edit.findViewById(ViewIds.imgBtnImageFilter).performClick();
        // Cell 0 of the filter list is dropped 10 px inside the first clip's left edge; afterwards
        // track 2 holds exactly one type-45 clip, the filter captioned Warm.
        dragToTimeline(0, clip(0, 0).view.getLeft() + 10);
        assertEquals(1, count(2, 45));
        EffectClip filter = find(2, 45);
        assertEquals("Warm", filter.captionBox[0]);

        // The project has two frames already: the trial refuses a third with its message.
        edit.findViewById(ViewIds.imgBtnImageFrame).performClick();
        // Cell 1 of the frame list, dropped the same way, is refused because the project's two
        // type-42 clips already reach the trial's limit.
        dragToTimeline(1, clip(0, 0).view.getLeft() + 10);
        Dialog trial = shown();
        assertTrue(trial instanceof TrialMessageDialog);
        // The message is matched in the text of the dialog's whole view tree against the string
        // resource.
        assertTrue(shadowOf(trial.getWindow().getDecorView()).innerText()
                .contains(edit.getString(ResourceIds.msg_trial_effect_biankuang)));
        trial.findViewById(ViewIds.btnCancel).performClick();
        // Cancelling the trial message adds nothing: the count stays at the project's two.
        assertEquals(2, count(2, 42));

        // The frame's transparency in the library, set in its dialog.
        EditorProjects.doubleTap(((ViewGroup) edit.findViewById(ViewIds.effectGrid)).getChildAt(1));
        // Here the double tap is on the grid's cell, not a timeline clip, so the transparency
        // dialog changes the frame in the library.
        ImageTransparencyDialog transparency = (ImageTransparencyDialog) shown();
        ((SeekBar) transparency.findViewById(ViewIds.sb_transparent)).setProgress(55);
        transparency.findViewById(ViewIds.btnComplete).performClick();
        // The asserted values here and in c11's last check fit opacity as 255 minus the seekbar
        // progress: 55 gives 200 and 128 gives 127.
        assertEquals(200, ((ImageClip) QditorData.imageFrameEffects.get(0)).opacity);

        // The filter on the timeline becomes another one, half transparent.
        EditorProjects.doubleTap(filter.view);
        ImageSettingDialog settings = (ImageSettingDialog) shown();
        // Row 2 of the effect list turns the filter into Vivid.
        pick(settings, ViewIds.effect_combo, 2);
        ((SeekBar) settings.findViewById(ViewIds.translateSeekbar)).setProgress(128);
        settings.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(settings.isShowing());
        // The clip is looked up again rather than reused from filter, so these checks hold whether
        // the dialog edits the clip in place or replaces it; there is still one type-45 clip, and
        // its view hangs directly on the timeline.
        assertEquals(1, count(2, 45));
        EffectClip changed = find(2, 45);
        assertEquals("Vivid", changed.captionBox[0]);
        assertEquals(127, ((ImageClip) changed).opacity);
        assertEquals(timeline, changed.view.getParent());
    }

    /** The finger put down and lifted at (x, y) of a view. */
    private static void tap(View view, float x, float y) {
        // Both events share one down time; the up is stamped 50 ms later but dispatched at once
        // with no looper run between, so the view sees one short tap at a single point.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void c12ACaptionIsAddedAndStyledWithItsColourPicked() {
        edit.findViewById(ViewIds.imgTabString).performClick();
        dragToTimeline(0, clip(0, 0).view.getLeft() + 10);
        // Two type-51 clips on track 3: the project's caption and the dropped one.
        assertEquals(2, count(3, 51));
        // The new caption starts at the timeline's position, 0; the project's at 1 s.
        TextClip caption = (TextClip) find(3, 51);
        assertEquals(0, caption.startTime);

        EditorProjects.doubleTap(caption.view);
        TextSettingDialog dialog = (TextSettingDialog) shown();
        // The dialog of a caption already on the timeline shows btn_recycle.
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.btn_recycle).getVisibility());
        ((EditText) dialog.findViewById(ViewIds.edtText)).setText("Hello");
        dialog.findViewById(ViewIds.btn_text_bold).performClick();
        dialog.findViewById(ViewIds.btn_text_underline).performClick();
        // Size row 2 is expected to give AppConfig.fontSizes[2]; italic is never tapped, so it
        // must stay false.
        pick(dialog, ViewIds.size_combo, 2);

        dialog.findViewById(ViewIds.btn_text_forecolor).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) shown();
        View pad = picker.findViewById(ViewIds.colorpicker_viewSatBri);
        // The hue strip is tapped near its top and the saturation/brightness pad at its top-right
        // corner; the test expects this choice to give pure Color.RED.
        tap(picker.findViewById(ViewIds.ambilwarna_viewHue), 5, 0);
        tap(pad, pad.getWidth(), 0);
        picker.findViewById(ViewIds.btn_ok).performClick();
        assertFalse(picker.isShowing());

        // Counted only after the colour picker closes, so the growth checked below comes from
        // completing the text dialog alone.
        int entries = QditorData.effectManager.entries.size();
        dialog.findViewById(ViewIds.btn_complete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", caption.label);
        assertTrue(caption.bold);
        assertFalse(caption.italic);
        assertTrue(caption.underline);
        assertEquals(Color.RED, caption.textColor);
        assertEquals(AppConfig.fontSizes[2], caption.fontSize);
        // The font family is stored as a file path, and the file must exist on disk.
        assertEquals(QditorData.getFontPath("DejaVu Sans"), caption.fontFamily);
        assertTrue(new File(caption.fontFamily).isFile());
        assertEquals(entries + 1, QditorData.effectManager.entries.size());
    }

    @Test
    public void c13OpeningAndEndingTitlesFrameTheMovieAndAreWritten() {
        edit.findViewById(ViewIds.imgTabTitle).performClick();
        // Wherever they are dropped, the opening goes first and the ending last.
        dragToTimeline(0, clip(0, 1).view.getLeft());
        edit.findViewById(ViewIds.imgBtnTitleEnding).performClick();
        dragToTimeline(1, clip(0, 0).view.getLeft() + 10);
        // Five clips on track 0: the project's three plus the two titles, with the opening at
        // index 0 starting at 0 and the ending at index 4, type 22, captioned Upward.
        assertEquals(5, timeline.tracks[0].clips.size());
        TitleOpeningClip opening = (TitleOpeningClip) clip(0, 0);
        assertEquals(0, opening.startTime);
        assertEquals(22, clip(0, 4).type);
        assertEquals("Upward", clip(0, 4).captionBox[0]);

        EditorProjects.doubleTap(opening.view);
        TextSettingDialog dialog = (TextSettingDialog) shown();
        // An opening title is edited in the same TextSettingDialog as a caption, set to
        // openingMode.
        assertTrue(dialog.openingMode);
        ((EditText) dialog.findViewById(ViewIds.edtText)).setText("My holiday");
        dialog.findViewById(ViewIds.btn_text_italic).performClick();
        dialog.findViewById(ViewIds.btn_complete).performClick();
        assertEquals("My holiday", opening.label);
        assertTrue(opening.italic);
    }

    @Test
    public void c14TheCaptionIsMovedAndRewrittenOnThePlayer() {
        CPlayerScreen player = (CPlayerScreen) edit.findViewById(ViewIds.playerscreen);
        AppHost.drawGl(player);
        // No caption is added in this test, so this finds the project's own caption, labelled
        // Sunset.
        TextBaseClip caption = (TextBaseClip) find(3, 51);
        tap(caption.view, 5, 5);
        AppHost.runFor(400);
        // Scrolling the timeline moves the playhead; the wait then confirms the player reached
        // 2000 ms before the player is touched.
        TimelineView.scrollView.scrollTo(TimeUtils.timeToPixel(2000), 0);
        assertTrue(AppHost.runUntil(() -> QditorApplication.cPlayer.playbackPosition == 2000));

        // A tap selects the caption under the playhead; a drag moves it; a tap puts it down.
        float x = player.getWidth() / 2f;
        float y = player.getHeight() / 2f;
        tap(player, x, y);
        AppHost.runFor(400);
        assertEquals(caption, QditorData.defaultEffect);
        // Down at the centre, a move right by a tenth of the width, up there; from a centre of 0.5
        // the caption should end near 0.6 of the width, within the 0.01 tolerance asserted below.
        long time = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x + player.getWidth() / 10f, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + player.getWidth() / 10f, y, 0));
        AppHost.runFor(400);
        // A second tap puts the caption down; after it the move is the first change entry.
        tap(player, x, y);
        AppHost.runFor(400);
        assertEquals(0.6f, caption.position.x, 0.01f);
        assertEquals(1, QditorData.effectManager.entries.size());

        // A double tap opens the text field on the player; Enter takes the new text.
        EditorProjects.doubleTap(player);
        EditText field = (EditText) edit.findViewById(ViewIds.txtEditClip);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("Sunset", field.getText().toString());
        field.setText("Sunrise");
        // Enter is sent as a key down followed by a key up on the field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.runFor(100);
        assertEquals("Sunrise", caption.label);
        assertEquals(View.INVISIBLE, field.getVisibility());
        // The text change is the second entry, after the move.
        assertEquals(2, QditorData.effectManager.entries.size());
    }
}
