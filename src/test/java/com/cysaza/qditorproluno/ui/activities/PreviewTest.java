package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C5: library items previewed and trimmed in PreviewActivity, dropped there from the editor. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /** The finger on a view's middle, slid by dx and lifted, through the window. */
    private static void slide(Activity activity, View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The player goes to the handle's time before the finger is back.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        AppHost.runFor(300);
    }

    /** A library item of the list, long pressed and dropped on the play button: the preview opens. */
    private static PreviewActivity preview(EditActivity edit, int listId) {
        View cell = ((ViewGroup) edit.findViewById(listId)).getChildAt(0);
        EditorProjects.longPress(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        View play = edit.findViewById(ViewIds.imgDragPlay);
        AppHost.drop(play, play.getWidth() / 2f, play.getHeight() / 2f);
        PreviewActivity preview = (PreviewActivity) AppHost.follow(edit).get();
        AppHost.drawGl((GLSurfaceView) preview.findViewById(ViewIds.playerscreen));
        assertTrue(QditorApplication.cPlayer.isReady());
        assertEquals(View.VISIBLE, preview.findViewById(ViewIds.btn_scissor).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(ViewIds.layout_limit).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(ViewIds.btn_import).getVisibility());
        return preview;
    }

    @Test
    public void c5LibraryMusicAndVideoArePreviewedAndTrimmedAVideoToNoLessThanThreeSeconds() throws Exception {
        File song = new File(StorageUtil.storageRoot + "Music/walk.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[100]);
        File movie = new File(StorageUtil.storageRoot + "DCIM/Camera/beach.mp4");
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), new byte[100]);
        AppHost.mediaStore(movie.getPath(), null, song.getPath());
        AppHost.decoder(song.getPath(), 0, 0, 20000);
        AppHost.decoder(movie.getPath(), 320, 240, 10000);
        EditActivity edit = EditorProjects.open();
        shadowOf(edit).getNextStartedActivity();
        assertTrue(AppHost.runUntil(() -> QditorData.movieClips.getEffect(0).duration == 10000));

        // The song's end pulled to the middle of the bar: the library gets the first part of it
        // beside the whole song.
        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        assertTrue(AppHost.runUntil(() -> QditorData.audioClips.getEffect(0).duration == 20000));
        PreviewActivity preview = preview(edit, ViewIds.imagelistaudio);
        View bar = preview.findViewById(ViewIds.seekPlayBar);
        slide(preview, preview.findViewById(ViewIds.btnLimitRight), -bar.getWidth() / 2f);
        int end = QditorApplication.cPlayer.seekFrame;
        preview.findViewById(ViewIds.btn_scissor).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, QditorData.audioClips.tracks.get(0).size());
        FileBgmClip part = (FileBgmClip) QditorData.audioClips.tracks.get(0).get(1).effect;
        assertEquals(song.getPath(), part.sourcePath);
        assertEquals(0, part.playStart);
        assertEquals(end, part.playEnd);
        assertEquals(part.playEnd - part.playStart, part.duration);

        // The video plays: the player composes its frames with the clip open on the decoder.
        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        AppHost.runFor(100);
        preview = preview(edit, ViewIds.imagelistmedia);
        assertTrue(AppHost.runUntil(() -> QditorApplication.cPlayer.videoClipCount == 1));
        // Its end pulled up to its start keeps less than 3 s: refused, the preview stays.
        slide(preview, preview.findViewById(ViewIds.btnLimitRight), -bar.getWidth());
        preview.findViewById(ViewIds.btn_scissor).performClick();
        assertEquals(preview.getString(ResourceIds.msg_video_short_time), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
        assertEquals(1, QditorData.movieClips.tracks.get(0).size());
        // Its end pulled out to two thirds of the bar and its start in to a quarter: the
        // library gets that middle part beside the whole video, and the preview ends.
        slide(preview, preview.findViewById(ViewIds.btnLimitRight), bar.getWidth() * 2 / 3f);
        end = QditorApplication.cPlayer.seekFrame;
        slide(preview, preview.findViewById(ViewIds.btnLimitLeft), bar.getWidth() / 4f);
        int start = QditorApplication.cPlayer.seekFrame;
        preview.findViewById(ViewIds.btn_scissor).performClick();
        assertTrue(preview.isFinishing());
        assertFalse(QditorApplication.cPlayer.isInitialized());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, QditorData.movieClips.tracks.get(0).size());
        FileMovieClip middle = (FileMovieClip) QditorData.movieClips.tracks.get(0).get(1).effect;
        assertEquals(movie.getPath(), middle.sourcePath);
        assertTrue(start > 0 && end < 10000 && end - start >= 3000);
        assertEquals(start, middle.playStart);
        assertEquals(end, middle.playEnd);
        assertEquals(middle.playEnd - middle.playStart, middle.duration);
    }
}
