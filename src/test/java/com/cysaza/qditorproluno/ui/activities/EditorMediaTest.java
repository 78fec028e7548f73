/*
 * Runs the editor's media flows on files made before each test. openEditor writes videos, photos
 * and music under DCIM/Camera on external storage, gives AppHost.decoder a width, height and
 * length in ms for the videos and music, fills AppHost.mediaStore, and only then opens the editor
 * through EditorUser. Tests add media either by long-pressing a library cell and dropping it on
 * the timeline, or through the file browser dialog that a tab button's long press opens. Results
 * are read from the TimelineView singleton's tracks, the QditorData libraries and the latest toast
 * or dialog.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.model.FileItem;
import com.cysaza.qditorproluno.ui.views.DisplaySettingView;
import com.cysaza.qditorproluno.ui.views.ImageListLayout;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cysaza.qditorproluno.ui.activities.EditorUser.cell;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.file;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.indexOf;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.longPress;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's media jobs (B1-B9) and its tab buttons, on media files made for the run. */
@RunWith(RobolectricTestRunner.class)
public class EditorMediaTest {
    /**
     * The controller is kept so closeEditor can drive the activity's lifecycle. videos and music
     * keep the paths, in the order they were written, that the tests index into.
     */
    private ActivityController<? extends Activity> editor;
    private EditActivity edit;
    private String[] videos;
    private String[] music;

    @Before
    public void openEditor() throws Exception {
        // The phone's media, as the media store lists them.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The lengths the tests assert, such as 8000 ms for party.3gp, are the ones given to
        // AppHost.decoder below.
        videos = new String[] {file(camera, "beach.mp4", 64), file(camera, "short.mp4", 64),
                file(camera, "party.3gp", 64), file(camera, "long.avi", 64)};
        AppHost.decoder(videos[0], 320, 240, 5000);
        // Under 3 s: the editor refuses it.
        AppHost.decoder(videos[1], 320, 240, 2000);
        AppHost.decoder(videos[2], 640, 480, 8000);
        // long.avi lasts 1195000 ms, or 1195 s, which b1 uses to take the main track past 1200 s.
        AppHost.decoder(videos[3], 320, 240, 1195000);
        String[] photos = {photo(camera, "sun.jpg", Color.RED, Bitmap.CompressFormat.JPEG),
                photo(camera, "tree.png", Color.GREEN, Bitmap.CompressFormat.PNG)};
        music = new String[] {file(camera, "song.mp3", 64), file(camera, "rain.mp3", 64)};
        // Music has no picture, so its width and height are 0.
        AppHost.decoder(music[0], 0, 0, 6000);
        AppHost.decoder(music[1], 0, 0, 9000);
        // The media store is filled before the editor opens, so the editor's libraries are built
        // from these files.
        AppHost.mediaStore(videos, photos, music);
        editor = EditorUser.openEditor();
        edit = (EditActivity) editor.get();
    }

    /** The user leaves the editor, which clears its timeline. */
    @After
    public void closeEditor() {
        // Steps go in lifecycle order. TimelineView.instance and QditorData are static and shared
        // between tests, so this teardown keeps one test's clips out of the next.
        editor.pause().stop().destroy();
    }

    /**
     * Long-presses the library cell, then drops the clip on the timeline at x 2000, y 10. It
     * returns what AppHost.drop reports. b1 asserts true even for a clip the editor refuses, so a
     * true result means the drop happened, not that the clip was taken.
     */
    private static boolean dragToTimeline(View cell, EffectClip clip) {
        longPress(cell);
        return AppHost.drop(TimelineView.instance, clip, 2000, 10);
    }

    /**
     * Takes the list untyped, as the tracks hold their clips. The last element is the clip just
     * added, and an empty list would throw.
     */
    private static EffectClip last(List clips) {
        return (EffectClip) clips.get(clips.size() - 1);
    }

    @Test
    public void b1DragsPhoneVideosPhotosAndMusicOntoTheTimelineUpTo1200Seconds() {
        ImageListLayout videoList = (ImageListLayout) edit.findViewById(ViewIds.imagelistmedia);
        // Waits until the library lists long.avi; indexOf gives -1 for a name it lacks, and
        // short.mp4 never gets in.
        assertTrue(AppHost.runUntil(() -> indexOf(QditorData.movieClips, "long.avi") >= 0));
        assertEquals(-1, indexOf(QditorData.movieClips, "short.mp4"));
        int party = indexOf(QditorData.movieClips, "party.3gp");
        // One index from QditorData.movieClips picks both the cell and the clip, so the test
        // relies on the list and the library keeping the same order.
        assertTrue(dragToTimeline(cell(videoList, party), QditorData.movieClips.getEffect(party)));
        List track0 = TimelineView.instance.tracks[0].clips;
        assertEquals(videos[2], last(track0).sourcePath);
        assertEquals(8000, last(track0).duration);
        // The dropped clip's view is added to the timeline view itself.
        assertEquals(TimelineView.instance, last(track0).view.getParent());

        edit.findViewById(ViewIds.imgBtnPhoto).performClick();
        GridView photoGrid = (GridView) edit.findViewById(ViewIds.effectGrid);
        // The photo sub-tab reuses the shared effectGrid and gives it mediaAdapter; the 100 ms run
        // lets pending work finish before the first cell is read.
        assertEquals(edit.mediaAdapter, photoGrid.getAdapter());
        AppHost.runFor(100);
        assertTrue(dragToTimeline(cell(photoGrid, 0), (EffectClip) QditorData.photoClips.get(0)));
        // The photo is appended after the video, making two clips on track 0.
        assertEquals(2, track0.size());
        assertEquals(((EffectClip) QditorData.photoClips.get(0)).sourcePath, last(track0).sourcePath);

        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        ImageListLayout musicList = (ImageListLayout) edit.findViewById(ViewIds.imagelistaudio);
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
        int song = indexOf(QditorData.audioClips, "song.mp3");
        assertTrue(dragToTimeline(cell(musicList, song), QditorData.audioClips.getEffect(song)));
        // Music lands on track 4, not track 0, and keeps its 6000 ms.
        assertEquals(music[0], last(TimelineView.instance.tracks[4].clips).sourcePath);
        assertEquals(6000, last(TimelineView.instance.tracks[4].clips).duration);

        // 1195 s more on the main track passes 1200 s: the next video is refused.
        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        int longest = indexOf(QditorData.movieClips, "long.avi");
        // long.avi is still taken. That puts at least 1203000 ms on track 0 (8000 for party, plus
        // 1195000, plus the photo), so the 5000 ms beach.mp4 that follows is refused with the
        // time-over toast and the count stays at three.
        assertTrue(dragToTimeline(cell(videoList, longest), QditorData.movieClips.getEffect(longest)));
        assertEquals(3, track0.size());
        int beach = indexOf(QditorData.movieClips, "beach.mp4");
        assertTrue(dragToTimeline(cell(videoList, beach), QditorData.movieClips.getEffect(beach)));
        assertEquals(3, track0.size());
        assertEquals(edit.getString(ResourceIds.msg_movie_timover), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the sub-tab button; the grid then shows the adapter, and the button alone is selected. */
    private void subTab(int button, Object adapter, int... others) {
        edit.findViewById(button).performClick();
        AppHost.runFor(100);
        assertEquals(adapter, ((GridView) edit.findViewById(ViewIds.effectGrid)).getAdapter());
        assertTrue(edit.findViewById(button).isSelected());
        for (int other : others) {
            assertFalse(edit.findViewById(other).isSelected());
        }
    }

    @Test
    public void theTabAndSubTabButtonsSwitchTheListBelowThem() {
        // Switching to audio shows layoutfileaudiotab and makes the media tab INVISIBLE, not GONE.
        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(ViewIds.layoutfilemediatab).getVisibility());
        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfilemediatab).getVisibility());
        // After this, the photo sub-tab is selected while the video and audio buttons are not.
        subTab(ViewIds.imgBtnPhoto, edit.mediaAdapter, ViewIds.imgBtnVideo, ViewIds.imgBtnAudio);

        edit.findViewById(ViewIds.imgTabTrans).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.trans_layout).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(ViewIds.media_layout).getVisibility());
        // The transition tab puts transAdapter on the same effectGrid the media tabs use.
        assertEquals(edit.transAdapter, ((GridView) edit.findViewById(ViewIds.effectGrid)).getAdapter());

        edit.findViewById(ViewIds.imgTabImage).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.image_layout).getVisibility());
        // Holds the image tab's four sub-tab buttons; each subTab call passes the three it did not
        // click.
        int[] image = {ViewIds.imgBtnImageBase, ViewIds.imgBtnImageFilter, ViewIds.imgBtnImageAni, ViewIds.imgBtnImageFrame};
        subTab(ViewIds.imgBtnImageFilter, edit.imageFilterAdapter, image[0], image[2], image[3]);
        subTab(ViewIds.imgBtnImageAni, edit.imageAniAdapter, image[0], image[1], image[3]);
        subTab(ViewIds.imgBtnImageFrame, edit.imageFrameAdapter, image[0], image[1], image[2]);
        // The frames come from the effect store too: the grid's first cell opens it.
        assertTrue(((GridView) edit.findViewById(ViewIds.effectGrid)).getChildAt(0).findViewById(ViewIds.btn_add) != null);
        // Base is clicked last, so the image tab ends on its base adapter.
        subTab(ViewIds.imgBtnImageBase, edit.imageBaseAdapter, image[1], image[2], image[3]);

        edit.findViewById(ViewIds.imgTabString).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.text_layout).getVisibility());
        // Holds the text tab's five sub-tab buttons, passed the same way, with the clicked one
        // left out each time.
        int[] text = {ViewIds.imgBtnTextBase, ViewIds.imgBtnTextTitle, ViewIds.imgBtnTextNews,
                ViewIds.imgBtnTextDialog, ViewIds.imgBtnTextSticker};
        subTab(ViewIds.imgBtnTextTitle, edit.textTitleAdapter, text[0], text[2], text[3], text[4]);
        subTab(ViewIds.imgBtnTextNews, edit.textNewsAdapter, text[0], text[1], text[3], text[4]);
        subTab(ViewIds.imgBtnTextDialog, edit.textDialogAdapter, text[0], text[1], text[2], text[4]);
        subTab(ViewIds.imgBtnTextSticker, edit.textStickerAdapter, text[0], text[1], text[2], text[3]);
        subTab(ViewIds.imgBtnTextBase, edit.textBaseAdapter, text[1], text[2], text[3], text[4]);

        edit.findViewById(ViewIds.imgTabTitle).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.title_layout).getVisibility());
        subTab(ViewIds.imgBtnTitleEnding, edit.titleEndingAdapter, ViewIds.imgBtnTitleOpening);
        subTab(ViewIds.imgBtnTitleOpening, edit.titleOpeningAdapter, ViewIds.imgBtnTitleEnding);
        // The top tabs are exclusive as well: the title tab is selected and the media tab is not.
        assertTrue(edit.findViewById(ViewIds.imgTabTitle).isSelected());
        assertFalse(edit.findViewById(ViewIds.imgTabMedia).isSelected());
    }

    /** Clicks the file browser's row that shows the name. */
    private static void open(Dialog browser, String name) {
        ListView rows = (ListView) browser.findViewById(ViewIds.file_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row from the adapter, so rows the
            // ListView has not laid out are found too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(ViewIds.txtTitle)).getText().toString())) {
                // The click goes to the row's item_file child; ListView's own item click is not
                // used.
                row.findViewById(ViewIds.item_file).performClick();
                return;
            }
        }
        // A name that is not listed fails the test at once instead of leaving the browser as it
        // was.
        throw new AssertionError(name + " not listed");
    }

    private static List<String> listed(Dialog browser) {
        // Reads the FileItem names from the adapter in its order, with no views built.
        ListView rows = (ListView) browser.findViewById(ViewIds.file_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((FileItem) rows.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void b2ImportsFilesThroughTheFileBrowser() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // notes.txt is there to show the browser leaving out a file that is not media.
        file(movies, "notes.txt", 10);
        AppHost.decoder(file(movies, "trip.mov", 64), 320, 240, 4000);
        AppHost.decoder(file(movies, "tiny.mp4", 64), 320, 240, 1000);

        // A long press on the tab button, not a click, opens the file browser, which is then the
        // latest dialog.
        edit.findViewById(ViewIds.imgBtnVideo).performLongClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        open(browser, "Movies");
        // notes.txt is absent, while tiny.mp4 is listed even though it is too short to import.
        assertEquals(Arrays.asList("..", "tiny.mp4", "trip.mov"), listed(browser));
        open(browser, "trip.mov");
        // Picking a file closes the browser and puts the clip first on track 0, with the 4000 ms
        // given to its decoder.
        assertFalse(browser.isShowing());
        EffectClip clip = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        // movies + "/trip.mov" uses File's string form, the path of the folder the browser went
        // into.
        assertEquals(movies + "/trip.mov", clip.sourcePath);
        assertEquals(4000, clip.duration);

        edit.findViewById(ViewIds.imgBtnVideo).performLongClick();
        // The latest dialog is fetched before each click, which works whether the folder opens in
        // the same dialog or a new one.
        open(ShadowDialog.getLatestDialog(), "Movies");
        open(ShadowDialog.getLatestDialog(), "tiny.mp4");
        // tiny.mp4, at 1000 ms, is refused: the track keeps its one clip and the too-short toast
        // shows.
        assertEquals(1, TimelineView.instance.tracks[0].clips.size());
        assertEquals(edit.getString(ResourceIds.msg_video_short_time), ShadowToast.getTextOfLatestToast());

        photo(new File(Environment.getExternalStorageDirectory(), "Pictures"), "cat.png", Color.BLUE, Bitmap.CompressFormat.PNG);
        edit.findViewById(ViewIds.imgBtnPhoto).performLongClick();
        open(ShadowDialog.getLatestDialog(), "Pictures");
        open(ShadowDialog.getLatestDialog(), "cat.png");
        // The imported photo joins trip.mov on track 0.
        assertEquals(2, TimelineView.instance.tracks[0].clips.size());

        AppHost.decoder(file(new File(Environment.getExternalStorageDirectory(), "Music"), "wave.wav", 64), 0, 0, 7000);
        edit.findViewById(ViewIds.imgBtnAudio).performLongClick();
        open(ShadowDialog.getLatestDialog(), "Music");
        open(ShadowDialog.getLatestDialog(), "wave.wav");
        // Imported music appears in the audio library with its 7000 ms, and the audio tab is
        // shown.
        assertEquals(7000, QditorData.audioClips.getEffect(indexOf(QditorData.audioClips, "wave.wav")).duration);
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
    }

    /**
     * Makes a 160 x 120 JPEG of one colour, as bytes, for the camera to hand back as its shot.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void b3TakesAPhotoWithTheCameraOntoTheTimeline() throws Exception {
        // Without a camera app the choice starts nothing.
        Object started = shadowOf(edit).peekNextStartedActivityForResult();
        // peek does not consume, so the same queued value after the photo choice means no camera
        // request was started.
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_photo).performClick();
        assertSame(started, shadowOf(edit).peekNextStartedActivityForResult());

        // Once AppHost.cameraApp has run, the choice starts the camera. shoot answers it with the
        // bytes and returns the path the clip then uses; the three numbers are 0 for a photo,
        // while b4b6 passes 640, 360 and 6000 for a video.
        AppHost.cameraApp();
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_photo).performClick();
        String shot = AppHost.shoot(edit, jpeg(Color.YELLOW), 0, 0, 0);
        assertTrue(shot.endsWith(".jpg"));
        EffectClip photo = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        assertEquals(shot, photo.sourcePath);
        // Only a positive length is required of a photo clip.
        assertTrue(photo.duration > 0);
    }

    @Test
    public void b4b6RecordsAVideoThenCropsAndTurnsItOntoTheTimeline() throws Exception {
        AppHost.cameraApp();
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_video).performClick();
        String shot = AppHost.shoot(edit, new byte[64], 640, 360, 6000);
        assertTrue(shot.endsWith(".mp4"));

        // After a recorded video, the crop dialog is the latest dialog, and it must be showing.
        Dialog crop = ShadowDialog.getLatestDialog();
        assertTrue(crop.isShowing());
        AppHost.runFor(100);
        // One right turn gives the rotateAngle of 90 checked below. The ratio button opens a
        // second dialog, and picking the 16:9 button closes it and turns crop on.
        crop.findViewById(ViewIds.btnRotateRight).performClick();
        crop.findViewById(ViewIds.btnCropRatio).performClick();
        AppHost.runFor(100);
        Dialog ratio = ShadowDialog.getLatestDialog();
        ratio.findViewById(ViewIds.btnCrop169).performClick();
        assertFalse(ratio.isShowing());
        AppHost.runFor(100);
        // Back closes the crop dialog and keeps the changes: the clip on track 0 carries both the
        // turn and the crop.
        crop.findViewById(ViewIds.btnBack).performClick();
        AppHost.runFor(100);
        assertFalse(crop.isShowing());

        EffectClip video = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        assertEquals(shot, video.sourcePath);
        assertEquals(6000, video.duration);
        assertEquals(90, ((FileMovieClip) video).rotateAngle);
        assertTrue(((FileMovieClip) video).cropEnabled);
        // Recording adds exactly one video to the library.
        assertEquals(1, QditorData.movieClips.getTrackCount());
    }

    @Test
    public void b5RecordsAVoiceOverOntoTheMusicTrack() throws Exception {
        // The value given to AppHost.microphone is the sample value checked in the saved WAV
        // below.
        AppHost.microphone(8000);
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        // Add stays disabled until something has been recorded.
        assertFalse(record.findViewById(ViewIds.btn_rec_add).isEnabled());
        record.findViewById(ViewIds.btn_rec_start).performClick();
        // The real-time sleep gives the recording, which runs off the main looper, time to take
        // samples; runFor then runs the UI work queued meanwhile.
        Thread.sleep(500);
        AppHost.runFor(500);
        record.findViewById(ViewIds.btn_rec_stop).performClick();
        Thread.sleep(100);
        AppHost.runFor(100);
        // After half a second the record dialog's clock reads under a minute, as 00:00:ss.
        assertTrue(((TextView) record.findViewById(ViewIds.txtrectime)).getText().toString().startsWith("00:00:"));
        record.findViewById(ViewIds.btn_rec_add).performClick();
        AppHost.runFor(100);
        assertFalse(record.isShowing());

        // The last track-4 clip whose path ends in .wav is taken as the voice-over. If none
        // matched, voice would stay null and the next line would throw.
        EffectClip voice = null;
        for (Object clip : TimelineView.instance.tracks[4].clips) {
            if (((EffectClip) clip).sourcePath.endsWith(".wav")) {
                voice = (EffectClip) clip;
            }
        }
        File wav = new File(voice.sourcePath);
        // The take is saved in external storage's Music folder, named with the sz_record string,
        // an underscore, and .wav.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music"), wav.getParentFile());
        assertTrue(wav.getName().startsWith(edit.getString(ResourceIds.sz_record) + "_") && wav.getName().endsWith(".wav"));
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        // The file opens with RIFF and a 44-byte header. Bytes 44 and 45 then form the first
        // 16-bit sample, little-endian: the low byte is masked, the high byte is shifted with its
        // sign, and the result is cast to short.
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The microphone's samples follow the header.
        assertEquals(8000, (short) ((bytes[44] & 0xff) | (bytes[45] << 8)));
        // Allowing 400 rather than 500 ms covers the time recording takes to get going within the
        // half-second take.
        assertTrue(voice.duration >= 400);
        // The data runs at 88200 bytes a second, so the length in ms is the data bytes × 1000 /
        // 88200; 44100 bytes of data give 500 ms.
        assertEquals((bytes.length - 44) * 1000L / 88200, voice.duration);

        // Added while it still records, the take stops there: the dialog's clock stops too.
        Thread.sleep(500);
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_record).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(ViewIds.btn_rec_start).performClick();
        Thread.sleep(300);
        // Add is pressed while the take is still running, with no stop first; the next sleep gives
        // the recording time to end.
        second.findViewById(ViewIds.btn_rec_add).performClick();
        Thread.sleep(200);
        AppHost.runFor(100);
        TextView clock = (TextView) second.findViewById(ViewIds.txtrectime);
        // The clock text is taken after add and must read the same 300 ms later, so its timer has
        // stopped.
        String stopped = clock.getText().toString();
        Thread.sleep(300);
        AppHost.runFor(100);
        assertEquals(stopped, clock.getText().toString());
    }

    /** Imports the file through the browser that the button's long press opens. */
    private void importFile(int button, String folder, String name) {
        edit.findViewById(button).performLongClick();
        open(ShadowDialog.getLatestDialog(), folder);
        open(ShadowDialog.getLatestDialog(), name);
    }

    @Test
    public void b7TurnsKeepsTheAspectOfAndRemovesLibraryItems() throws Exception {
        // One Media folder holds a video, a photo and music, and all three are imported through
        // the browser.
        File dir = new File(Environment.getExternalStorageDirectory(), "Media");
        AppHost.decoder(file(dir, "dive.mp4", 64), 320, 240, 5000);
        photo(dir, "reef.jpg", Color.CYAN, Bitmap.CompressFormat.JPEG);
        AppHost.decoder(file(dir, "surf.mp3", 64), 0, 0, 5000);
        importFile(ViewIds.imgBtnVideo, "Media", "dive.mp4");
        importFile(ViewIds.imgBtnPhoto, "Media", "reef.jpg");
        importFile(ViewIds.imgBtnAudio, "Media", "surf.mp3");

        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        ImageListLayout videos = (ImageListLayout) edit.findViewById(ViewIds.imagelistmedia);
        int dive = indexOf(QditorData.movieClips, "dive.mp4");
        FileClip clip = (FileClip) QditorData.movieClips.getEffect(dive);
        // A double tap on a library cell opens an actions dialog for that item.
        EditorProjects.doubleTap(cell(videos, dive));
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(ViewIds.btn_rotate90).performClick();
        // Rotating closes the dialog and sets rotateAngle on the library clip object fetched
        // before.
        assertFalse(actions.isShowing());
        assertEquals(90, clip.rotateAngle);
        EditorProjects.doubleTap(cell(videos, dive));
        actions = ShadowDialog.getLatestDialog();
        // Before it is pressed, the aspect row shows the btn_origin_aspect_ok text; pressing it
        // sets keepAspect.
        assertEquals(edit.getString(ResourceIds.btn_origin_aspect_ok),
                ((TextView) actions.findViewById(ViewIds.txtOrigin)).getText().toString());
        actions.findViewById(ViewIds.btn_origin_aspect).performClick();
        assertTrue(clip.keepAspect);
        EditorProjects.doubleTap(cell(videos, dive));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_remove_select).performClick();
        // remove_select takes the chosen item out of the library, so indexOf no longer finds
        // dive.mp4.
        assertEquals(-1, indexOf(QditorData.movieClips, "dive.mp4"));

        edit.findViewById(ViewIds.imgBtnPhoto).performClick();
        AppHost.runFor(100);
        GridView photos = (GridView) edit.findViewById(ViewIds.effectGrid);
        // reef.jpg was imported last, so it is the last photo in the library, and the test takes
        // its grid cell to have the same index.
        int reef = QditorData.photoClips.size() - 1;
        FileClip picture = (FileClip) QditorData.photoClips.get(reef);
        EditorProjects.doubleTap(cell(photos, reef));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_rotate270).performClick();
        assertEquals(270, picture.rotateAngle);
        EditorProjects.doubleTap(cell(photos, reef));
        // remove_all empties the whole photo library, not only reef.jpg.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_remove_all).performClick();
        assertEquals(0, QditorData.photoClips.size());

        // Music items can only be removed.
        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        ImageListLayout music = (ImageListLayout) edit.findViewById(ViewIds.imagelistaudio);
        int surf = indexOf(QditorData.audioClips, "surf.mp3");
        EditorProjects.doubleTap(cell(music, surf));
        actions = ShadowDialog.getLatestDialog();
        // For music the turn button is GONE, not merely hidden.
        assertEquals(View.GONE, actions.findViewById(ViewIds.btn_rotate90).getVisibility());
        actions.findViewById(ViewIds.btn_remove_select).performClick();
        assertEquals(-1, indexOf(QditorData.audioClips, "surf.mp3"));
    }

    /** A finger's stroke over the view, from one point to another. */
    private static void stroke(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        // One DOWN, a single MOVE 50 ms later and an UP at 100 ms, all at the same y, so the view
        // sees one jump from fromX to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void b8EditsAPhotoInThePhotoEditorAndTheClipTakesTheResult() throws Exception {
        // Red on the left, blue on the right.
        int[] colors = new int[160 * 120];
        for (int i = 0; i < colors.length; i++) {
            // i % 160 is the column in a 160-pixel row: columns 0-79 are red and 80-159 are blue.
            colors[i] = i % 160 < 80 ? Color.RED : Color.BLUE;
        }
        Bitmap halves = Bitmap.createBitmap(colors, 160, 120, Bitmap.Config.ARGB_8888);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "flag.png"))) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        importFile(ViewIds.imgBtnPhoto, "Pictures", "flag.png");
        PhotoClip clip = (PhotoClip) TimelineView.instance.tracks[0].clips.get(0);

        edit.findViewById(ViewIds.imgBtnDisplay).performClick();
        AppHost.runFor(100);
        // The display button starts ImageActivity for the timeline's photo; follow gives that
        // started activity.
        ImageActivity image = (ImageActivity) AppHost.follow(edit).get();
        DisplaySettingView photo = (DisplaySettingView) image.findViewById(ViewIds.preview_view);
        // Points are read in the bitmap's own pixels, so w/4 by h/2 lies in the red half.
        int w = photo.dataBitmap.getWidth(), h = photo.dataBitmap.getHeight();
        assertEquals(Color.RED, photo.dataBitmap.getPixel(w / 4, h / 2));

        // Saturation all the way down: grey.
        View saturation = image.findViewById(ViewIds.sb_baohedu);
        // Dragging from the middle to x 0 takes the saturation bar to its lowest; a grey pixel has
        // red, green and blue within 5 of each other.
        stroke(saturation, saturation.getWidth() / 2f, 0, saturation.getHeight() / 2f);
        int grey = photo.dataBitmap.getPixel(w / 4, h / 2);
        assertEquals(Color.red(grey), Color.green(grey), 5);
        assertEquals(Color.red(grey), Color.blue(grey), 5);
        image.findViewById(ViewIds.btn_back).performClick();
        // After btn_back the pixel is pure red again, so the saturation change did not stick.
        assertEquals(Color.RED, photo.dataBitmap.getPixel(w / 4, h / 2));

        // The mosaic brush over the border between the colours: the red next to it takes some blue.
        assertEquals(Color.RED, photo.dataBitmap.getPixel(w / 2 - 10, h / 2));
        image.findViewById(ViewIds.btn_section_mosaic).performClick();
        // The stroke treats the bitmap as drawn centred and unscaled, so left and top are its
        // offset inside the view.
        float left = (photo.getWidth() - w) / 2f, top = (photo.getHeight() - h) / 2f;
        // A one-pixel stroke across the border at the middle of the image.
        stroke(photo, left + w / 2f, left + w / 2f + 1, top + h / 2f);
        int mixed = photo.dataBitmap.getPixel(w / 2 - 10, h / 2);
        // With red above 200 and some blue, the pixel is mixed, not replaced; the corner pixel (2,
        // 2), far from the stroke, stays red.
        assertTrue(Color.red(mixed) > 200 && Color.blue(mixed) > 0);
        assertEquals(Color.RED, photo.dataBitmap.getPixel(2, 2));

        image.findViewById(ViewIds.btn_confirm).performClick();
        assertTrue(image.isFinishing());
        // Confirm finishes the photo editor and points the clip at a new JPEG under workDir's
        // tmpImage folder.
        assertTrue(clip.sourcePath.startsWith(StorageUtil.workDir + "tmpImage/") && clip.sourcePath.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(clip.sourcePath);
        assertEquals(w, saved.getWidth());
        int savedMix = saved.getPixel(w / 2 - 10, h / 2);
        // The saved image keeps the width, and the mixed pixel survives within 8 per channel,
        // which allows for JPEG loss.
        assertEquals(Color.red(mixed), Color.red(savedMix), 8);
        assertEquals(Color.blue(mixed), Color.blue(savedMix), 8);
    }
}
