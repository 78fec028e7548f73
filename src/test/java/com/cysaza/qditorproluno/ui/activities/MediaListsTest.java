package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.ImageListLayout;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.cysaza.qditorproluno.ui.activities.EditorUser.cell;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.file;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.indexOf;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.longPress;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B1: the phone's videos, photos and music, as the media store lists them when the program starts,
 * dragged from the editor's lists onto the timeline. (The lists are filled once per start.)
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    private static boolean dragToTimeline(View cell, EffectClip clip) {
        longPress(cell);
        return AppHost.drop(TimelineView.instance, clip, 2000, 10);
    }

    private static EffectClip last(List clips) {
        return (EffectClip) clips.get(clips.size() - 1);
    }

    @Test
    public void b1DragsPhoneVideosPhotosAndMusicOntoTheTimelineUpTo1200Seconds() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String[] videos = {file(camera, "beach.mp4", 64), file(camera, "short.mp4", 64),
                file(camera, "party.3gp", 64), file(camera, "long.avi", 64)};
        AppHost.decoder(videos[0], 320, 240, 5000);
        // Under 3 s: the editor refuses it.
        AppHost.decoder(videos[1], 320, 240, 2000);
        AppHost.decoder(videos[2], 640, 480, 8000);
        AppHost.decoder(videos[3], 320, 240, 1195000);
        String[] photos = {photo(camera, "sun.jpg", Color.RED, Bitmap.CompressFormat.JPEG),
                photo(camera, "tree.png", Color.GREEN, Bitmap.CompressFormat.PNG)};
        String[] music = {file(camera, "song.mp3", 64), file(camera, "rain.mp3", 64)};
        AppHost.decoder(music[0], 0, 0, 6000);
        AppHost.decoder(music[1], 0, 0, 9000);
        AppHost.mediaStore(videos, photos, music);
        EditActivity edit = (EditActivity) EditorUser.openEditor().get();

        ImageListLayout videoList = (ImageListLayout) edit.findViewById(ViewIds.imagelistmedia);
        assertTrue(AppHost.runUntil(() -> indexOf(QditorData.movieClips, "long.avi") >= 0));
        assertEquals(-1, indexOf(QditorData.movieClips, "short.mp4"));
        int party = indexOf(QditorData.movieClips, "party.3gp");
        assertTrue(dragToTimeline(cell(videoList, party), QditorData.movieClips.getEffect(party)));
        List track0 = TimelineView.instance.tracks[0].clips;
        assertEquals(videos[2], last(track0).sourcePath);
        assertEquals(8000, last(track0).duration);
        assertEquals(TimelineView.instance, last(track0).view.getParent());

        edit.findViewById(ViewIds.imgBtnPhoto).performClick();
        GridView photoGrid = (GridView) edit.findViewById(ViewIds.effectGrid);
        assertEquals(edit.mediaAdapter, photoGrid.getAdapter());
        AppHost.runFor(100);
        assertTrue(dragToTimeline(cell(photoGrid, 0), (EffectClip) QditorData.photoClips.get(0)));
        assertEquals(2, track0.size());
        assertEquals(((EffectClip) QditorData.photoClips.get(0)).sourcePath, last(track0).sourcePath);

        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        ImageListLayout musicList = (ImageListLayout) edit.findViewById(ViewIds.imagelistaudio);
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
        int song = indexOf(QditorData.audioClips, "song.mp3");
        assertTrue(dragToTimeline(cell(musicList, song), QditorData.audioClips.getEffect(song)));
        assertEquals(music[0], last(TimelineView.instance.tracks[4].clips).sourcePath);
        assertEquals(6000, last(TimelineView.instance.tracks[4].clips).duration);

        // 1195 s more on the main track passes 1200 s: the next video is refused.
        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        int longest = indexOf(QditorData.movieClips, "long.avi");
        assertTrue(dragToTimeline(cell(videoList, longest), QditorData.movieClips.getEffect(longest)));
        assertEquals(3, track0.size());
        int beach = indexOf(QditorData.movieClips, "beach.mp4");
        assertTrue(dragToTimeline(cell(videoList, beach), QditorData.movieClips.getEffect(beach)));
        assertEquals(3, track0.size());
        assertEquals(edit.getString(ResourceIds.msg_movie_timover), ShadowToast.getTextOfLatestToast());
    }
}
