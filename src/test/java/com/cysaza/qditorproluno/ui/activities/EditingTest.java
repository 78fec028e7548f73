/*
 * Works the timeline of an opened editor project. Before each test, EditorProjects.open() gives
 * the edit activity, and the test keeps the TimelineView singleton, whose track 0 holds the main
 * clips; their captions spell out the order. Moves and deletes are made with a long press followed
 * by AppHost.drop, undo with the mini undo button, and QditorData.effectManager's entries are
 * counted after each step. Playback is followed through the shared player's current tick, driven
 * by the play button, the seek bar and a scroll of the timeline.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1-C4: clips moved, deleted and brought back on the editor's timeline, and played. */
@RunWith(RobolectricTestRunner.class)
public class EditingTest {
    private EditActivity edit;
    private TimelineView timeline;

    @Before
    public void openProject() throws Exception {
        edit = EditorProjects.open();
        timeline = TimelineView.instance;
    }

    /**
     * Joins the first caption of each clip on track 0 with spaces; the opened project gives
     * "red.jpg green.jpg blue.jpg".
     */
    private String order() {
        StringBuilder names = new StringBuilder();
        for (Object clip : timeline.tracks[0].clips) {
            names.append(((EffectClip) clip).captionBox[0]).append(' ');
        }
        return names.toString().trim();
    }

    private EffectClip clip(int track, int index) {
        return (EffectClip) timeline.tracks[track].clips.get(index);
    }

    @Test
    public void c1MovesAClipBeforeThePreviousAndUndoPutsItBack() {
        assertEquals("red.jpg green.jpg blue.jpg", order());
        View red = clip(0, 0).view;
        View green = clip(0, 1).view;
        // The long press at x 10, mid-height, starts dragging green; the drop lands 5 px inside
        // red's left edge, so green ends up before red.
        EditorProjects.longPress(green, 10, green.getHeight() / 2f);
        AppHost.drop(timeline, red.getLeft() + 5, red.getTop() + red.getHeight() / 2f);
        assertEquals("green.jpg red.jpg blue.jpg", order());
        // The one move leaves one entry; undo takes it away again, leaving the manager empty.
        assertEquals(1, QditorData.effectManager.entries.size());
        assertTrue(QditorData.dataReady);

        edit.findViewById(ViewIds.imgBtnUndoMini).performClick();
        AppHost.runFor(100);
        assertEquals("red.jpg green.jpg blue.jpg", order());
        assertTrue(QditorData.effectManager.isEmpty());
    }

    @Test
    public void c2DeletesAClipDroppedOnTheBinAndUndoBringsItBack() {
        View green = clip(0, 1).view;
        EditorProjects.longPress(green, 10, green.getHeight() / 2f);
        // The bin only becomes visible once a drag is under way, and it turns invisible again
        // after the drop.
        View bin = edit.findViewById(ViewIds.imgDragRemove);
        assertEquals(View.VISIBLE, bin.getVisibility());
        AppHost.drop(bin, bin.getWidth() / 2f, bin.getHeight() / 2f);
        assertEquals("red.jpg blue.jpg", order());
        // Deleting green also takes track 1 from two clips to one, and undo gives the second one
        // back.
        assertEquals(1, timeline.tracks[1].clips.size());
        assertEquals(View.INVISIBLE, bin.getVisibility());

        edit.findViewById(ViewIds.imgBtnUndoMini).performClick();
        AppHost.runFor(100);
        assertEquals("red.jpg green.jpg blue.jpg", order());
        assertEquals(2, timeline.tracks[1].clips.size());
    }

    private static long tick() {
        return QditorApplication.cPlayer.getCurrentTick();
    }

    @Test
    public void c4PlaysPausesAndSeeksFromTheBarAndTheTimeline() throws Exception {
        edit.findViewById(ViewIds.btnPlay).performClick();
        // isReady goes true with the first click and false with the second, which pauses playback.
        assertTrue(QditorApplication.cPlayer.isReady());
        assertTrue(AppHost.runUntil(() -> tick() >= 500));
        edit.findViewById(ViewIds.btnPlay).performClick();
        assertFalse(QditorApplication.cPlayer.isReady());
        // The real-time sleep and the looper run let any late tick land before the paused value is
        // taken; another 300 ms must leave it unchanged.
        Thread.sleep(200);
        AppHost.runFor(200);
        long paused = tick();
        Thread.sleep(300);
        AppHost.runFor(300);
        assertEquals(paused, tick());

        SeekBar bar = (SeekBar) edit.findViewById(ViewIds.seekPlayBar);
        // x is the middle of the bar's track inside its padding, so a tap there sets the progress
        // to about half.
        float x = bar.getPaddingLeft() + 0.5f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Progress is on a 0-1000 scale: for a 6000 ms project, progress 500 would give a target
        // of 3000 ms, past the 2000 that is required.
        long target = (long) (bar.getProgress() / 1000f * QditorApplication.cPlayer.getDuration());
        assertTrue(target > 2000);
        assertTrue(AppHost.runUntil(() -> tick() == target));

        // The timeline scrolled: the player goes to the time under the playhead.
        TimelineView.scrollView.scrollTo(clip(0, 2).view.getLeft() - AppConfig.currentIndex, 0);
        // Scrolling puts clip 2's left edge AppConfig.currentIndex pixels from the view's left;
        // the tick must then reach that clip's start time plus 1000.
        assertTrue(AppHost.runUntil(() -> tick() == clip(0, 2).startTime + 1000));
    }
}
