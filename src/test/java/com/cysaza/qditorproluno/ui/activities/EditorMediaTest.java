package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.model.FileItem;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cysaza.qditorproluno.ui.activities.EditorUser.file;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.indexOf;
import static com.cysaza.qditorproluno.ui.activities.EditorUser.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's media jobs (B2-B9) and its tab buttons, on media files made for the run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WavDecoder.class)
public class EditorMediaTest {
    private ActivityController<? extends Activity> editor;
    private EditActivity edit;

    @Before
    public void openEditor() throws Exception {
        editor = EditorUser.openEditor();
        edit = (EditActivity) editor.get();
    }

    /** The user leaves the editor, which clears its timeline. */
    @After
    public void closeEditor() {
        editor.pause().stop().destroy();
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
        edit.findViewById(ViewIds.imgBtnAudio).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(ViewIds.layoutfilemediatab).getVisibility());
        edit.findViewById(ViewIds.imgBtnVideo).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfilemediatab).getVisibility());
        subTab(ViewIds.imgBtnPhoto, edit.mediaAdapter, ViewIds.imgBtnVideo, ViewIds.imgBtnAudio);

        edit.findViewById(ViewIds.imgTabTrans).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.trans_layout).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(ViewIds.media_layout).getVisibility());
        assertEquals(edit.transAdapter, ((GridView) edit.findViewById(ViewIds.effectGrid)).getAdapter());

        edit.findViewById(ViewIds.imgTabImage).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.image_layout).getVisibility());
        int[] image = {ViewIds.imgBtnImageBase, ViewIds.imgBtnImageFilter, ViewIds.imgBtnImageAni, ViewIds.imgBtnImageFrame};
        subTab(ViewIds.imgBtnImageFilter, edit.imageFilterAdapter, image[0], image[2], image[3]);
        subTab(ViewIds.imgBtnImageAni, edit.imageAniAdapter, image[0], image[1], image[3]);
        subTab(ViewIds.imgBtnImageFrame, edit.imageFrameAdapter, image[0], image[1], image[2]);
        // The frames come from the effect store too: the grid's first cell opens it.
        assertTrue(((GridView) edit.findViewById(ViewIds.effectGrid)).getChildAt(0).findViewById(ViewIds.btn_add) != null);
        subTab(ViewIds.imgBtnImageBase, edit.imageBaseAdapter, image[1], image[2], image[3]);

        edit.findViewById(ViewIds.imgTabString).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.text_layout).getVisibility());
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
        assertTrue(edit.findViewById(ViewIds.imgTabTitle).isSelected());
        assertFalse(edit.findViewById(ViewIds.imgTabMedia).isSelected());
    }

    /** Clicks the file browser's row that shows the name. */
    private static void open(Dialog browser, String name) {
        ListView rows = (ListView) browser.findViewById(ViewIds.file_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(ViewIds.txtTitle)).getText().toString())) {
                row.findViewById(ViewIds.item_file).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<String> listed(Dialog browser) {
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
        file(movies, "notes.txt", 10);
        AppHost.decoder(file(movies, "trip.mov", 64), 320, 240, 4000);
        AppHost.decoder(file(movies, "tiny.mp4", 64), 320, 240, 1000);

        edit.findViewById(ViewIds.imgBtnVideo).performLongClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        open(browser, "Movies");
        assertEquals(Arrays.asList("..", "tiny.mp4", "trip.mov"), listed(browser));
        open(browser, "trip.mov");
        assertFalse(browser.isShowing());
        EffectClip clip = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        assertEquals(movies + "/trip.mov", clip.sourcePath.replace("//", "/"));
        assertEquals(4000, clip.duration);

        edit.findViewById(ViewIds.imgBtnVideo).performLongClick();
        open(ShadowDialog.getLatestDialog(), "Movies");
        open(ShadowDialog.getLatestDialog(), "tiny.mp4");
        assertEquals(1, TimelineView.instance.tracks[0].clips.size());
        assertEquals(edit.getString(ResourceIds.msg_video_short_time), ShadowToast.getTextOfLatestToast());

        photo(new File(Environment.getExternalStorageDirectory(), "Pictures"), "cat.png", Color.BLUE, Bitmap.CompressFormat.PNG);
        edit.findViewById(ViewIds.imgBtnPhoto).performLongClick();
        open(ShadowDialog.getLatestDialog(), "Pictures");
        open(ShadowDialog.getLatestDialog(), "cat.png");
        assertEquals(2, TimelineView.instance.tracks[0].clips.size());

        AppHost.decoder(file(new File(Environment.getExternalStorageDirectory(), "Music"), "wave.wav", 64), 0, 0, 7000);
        edit.findViewById(ViewIds.imgBtnAudio).performLongClick();
        open(ShadowDialog.getLatestDialog(), "Music");
        open(ShadowDialog.getLatestDialog(), "wave.wav");
        assertEquals(7000, QditorData.audioClips.getEffect(indexOf(QditorData.audioClips, "wave.wav")).duration);
        assertEquals(View.VISIBLE, edit.findViewById(ViewIds.layoutfileaudiotab).getVisibility());
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void b3TakesAPhotoWithTheCameraOntoTheTimeline() throws Exception {
        AppHost.mediaStore(new String[0], new String[0], new String[0]);
        AppHost.cameraApp();
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_photo).performClick();
        String shot = AppHost.shoot(edit, jpeg(Color.YELLOW), 0, 0, 0);
        assertTrue(shot.endsWith(".jpg"));
        EffectClip photo = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        assertEquals(shot, photo.sourcePath);
        assertTrue(photo.duration > 0);
    }

    @Test
    public void b4b6RecordsAVideoThenCropsAndTurnsItOntoTheTimeline() throws Exception {
        AppHost.mediaStore(new String[0], new String[0], new String[0]);
        AppHost.cameraApp();
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_video).performClick();
        String shot = AppHost.shoot(edit, new byte[64], 640, 360, 6000);
        assertTrue(shot.endsWith(".mp4"));

        Dialog crop = ShadowDialog.getLatestDialog();
        assertTrue(crop.isShowing());
        AppHost.runFor(100);
        crop.findViewById(ViewIds.btnRotateRight).performClick();
        crop.findViewById(ViewIds.btnCropRatio).performClick();
        AppHost.runFor(100);
        Dialog ratio = ShadowDialog.getLatestDialog();
        ratio.findViewById(ViewIds.btnCrop169).performClick();
        assertFalse(ratio.isShowing());
        AppHost.runFor(100);
        crop.findViewById(ViewIds.btnBack).performClick();
        AppHost.runFor(100);
        assertFalse(crop.isShowing());

        EffectClip video = (EffectClip) TimelineView.instance.tracks[0].clips.get(0);
        assertEquals(shot, video.sourcePath);
        assertEquals(6000, video.duration);
        assertEquals(90, ((FileMovieClip) video).rotateAngle);
        assertTrue(((FileMovieClip) video).cropEnabled);
        assertEquals(1, QditorData.movieClips.getTrackCount());
    }

    @Test
    public void b5RecordsAVoiceOverOntoTheMusicTrack() throws Exception {
        AppHost.microphone(8000);
        edit.findViewById(ViewIds.imgBtnCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        assertFalse(record.findViewById(ViewIds.btn_rec_add).isEnabled());
        record.findViewById(ViewIds.btn_rec_start).performClick();
        Thread.sleep(500);
        AppHost.runFor(500);
        record.findViewById(ViewIds.btn_rec_stop).performClick();
        Thread.sleep(100);
        AppHost.runFor(100);
        assertTrue(((TextView) record.findViewById(ViewIds.txtrectime)).getText().toString().startsWith("00:00:"));
        record.findViewById(ViewIds.btn_rec_add).performClick();
        AppHost.runFor(100);
        assertFalse(record.isShowing());

        EffectClip voice = null;
        for (Object clip : TimelineView.instance.tracks[4].clips) {
            if (((EffectClip) clip).sourcePath.endsWith(".wav")) {
                voice = (EffectClip) clip;
            }
        }
        File wav = new File(voice.sourcePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music"), wav.getParentFile());
        assertTrue(wav.getName().startsWith(edit.getString(ResourceIds.sz_record) + "_") && wav.getName().endsWith(".wav"));
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The microphone's samples follow the header.
        assertEquals(8000, (short) ((bytes[44] & 0xff) | (bytes[45] << 8)));
        assertTrue(voice.duration >= 400);
        assertEquals((bytes.length - 44) * 1000L / 88200, voice.duration);
    }
}
