package com.cysaza.qditorproluno.ui.activities;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.ui.util.TimeUtils;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.ImageListLayout;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C14: an item of the editor's lists dropped on the player while a caption is being moved there. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDropTest {
    /** The finger at (x, y) of a view, in a gesture that began at down. */
    private static void touch(View view, long down, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void c14AVideoDroppedOnThePlayerGoesInAtThePlayheadAndTheCaptionMoveIsKept() throws Exception {
        String beach = EditorUser.file(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "beach.mp4", 64);
        AppHost.decoder(beach, 320, 240, 5000);
        AppHost.mediaStore(new String[] {beach}, new String[0], new String[0]);
        EditActivity edit = EditorProjects.open();
        CPlayerScreen player = (CPlayerScreen) edit.findViewById(ViewIds.playerscreen);
        AppHost.drawGl(player);
        TextBaseClip caption = (TextBaseClip) TimelineView.instance.tracks[3].clips.get(0);
        long down = SystemClock.uptimeMillis();
        touch(caption.view, down, MotionEvent.ACTION_DOWN, 5, 5);
        touch(caption.view, down, MotionEvent.ACTION_UP, 5, 5);
        AppHost.runFor(400);
        TimelineView.scrollView.scrollTo(TimeUtils.timeToPixel(2000), 0);
        assertTrue(AppHost.runUntil(() -> QditorApplication.cPlayer.playbackPosition == 2000));

        // The caption under the playhead, picked up on the player and moved, not put down yet.
        float x = player.getWidth() / 2f;
        float y = player.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        touch(player, down, MotionEvent.ACTION_DOWN, x, y);
        touch(player, down, MotionEvent.ACTION_UP, x, y);
        AppHost.runFor(400);
        down = SystemClock.uptimeMillis();
        touch(player, down, MotionEvent.ACTION_DOWN, x, y);
        touch(player, down, MotionEvent.ACTION_MOVE, x + player.getWidth() / 10f, y);
        touch(player, down, MotionEvent.ACTION_UP, x + player.getWidth() / 10f, y);
        AppHost.runFor(400);

        // The phone's video, long pressed in the editor's list and dropped on the player (clear of
        // the preview button the drag shows): the caption is put down, the video goes in where
        // the playhead is, in the first photo, and each is a step to undo.
        ImageListLayout videos = (ImageListLayout) edit.findViewById(ViewIds.imagelistmedia);
        assertTrue(AppHost.runUntil(() -> EditorUser.indexOf(QditorData.movieClips, "beach.mp4") == 0));
        EditorUser.longPress(EditorUser.cell(videos, 0));
        AppHost.drop(player, 10, 10);
        AppHost.runFor(400);
        assertEquals(CPlayerScreen.STATE_NONE, player.getEditState());
        assertFalse(caption.selected);
        assertEquals(beach, ((EffectClip) TimelineView.instance.tracks[0].clips.get(1)).sourcePath);
        assertEquals(0.6f, caption.position.x, 0.01f);
        assertEquals(2, QditorData.effectManager.entries.size());
        edit.findViewById(ViewIds.imgBtnUndoMini).performClick();
        AppHost.runFor(400);
        edit.findViewById(ViewIds.imgBtnUndoMini).performClick();
        AppHost.runFor(400);
        assertEquals(3, TimelineView.instance.tracks[0].clips.size());
        assertEquals(0.5f, caption.position.x, 0.01f);
    }
}
