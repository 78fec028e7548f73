/*
 * Checks save, export and sharing from the editor, the player and the home list. Each test clears
 * the app's project and DCIM folders, writes project files (.efs XML) by hand and starts the home
 * screen on them. It opens a screen from a row's button through open(), which records it in
 * opened. Afterwards backHome() finishes that screen's lifecycle and resumes home, so open must
 * come before backHome. Dialogs are reached through ShadowDialog, and exported MP4 files are
 * checked by walking their boxes with boxes, table and frameTimes.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.ui.dialogs.ExportSizeDialog;
import com.cysaza.qditorproluno.ui.dialogs.ShareVideoDialog;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.UploadDialog;
import com.cysaza.qditorproluno.ui.views.TimelineView;
import com.cysaza.qditorproluno.ui.widgets.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D1 save, D2 export and D3 the share dialog from the editor and the player, and A12 share from
 * the home list: projects are saved files opened from the home screen, as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveExportTest {
    /**
     * Replaced by each home() call; open and backHome act on whichever home screen started last.
     */
    private ActivityController<? extends Activity> home;
    /** The screen the home screen opened last. */
    private ActivityController<? extends Activity> opened;

    @Before
    public void startHome() throws Exception {
        // The app's folders outlive a test in this JVM, as on a device.
        for (String dir : new String[] {StorageUtil.projectDir, StorageUtil.dcimDir}) {
            // listFiles gives null when a folder does not exist yet, as on the first test of a
            // run; that case deletes nothing.
            File[] files = new File(dir).listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
        }
        AppHost.install();
        AppHost.mediaStore((String) null, null, null);
        // The device's decoder: it plays every file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static String photo(String name, int color) throws Exception {
        // Each colour's photo is a 64 x 48 JPEG, quality 90, of one flat colour in the camera
        // folder; a second call with the same name overwrites it. The path returned goes into the
        // clips' sourcepath.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo.getPath();
    }

    /**
     * Saves the project "Sea" as 1000.efs and starts the home screen on it: a red photo for first
     * ms, a blue one for second ms, a filter over both and a white "Hello" from 500 to 1500 ms.
     */
    private void homeWithProject(int first, int second) throws Exception {
        // home(1) demands exactly one row, so this suits only tests whose folders hold just this
        // project.
        project("1000.efs", "Sea", first, second);
        home(1);
    }

    private static void project(String file, String name, int first, int second) throws Exception {
        // Writes five tracks. Track 0 holds two photos end to end, the second starting where the
        // first ends. Track 2 holds a filter spanning both, track 3 a caption starting at 500 and
        // lasting 1000, and tracks 1 and 4 are empty. For (3000, 2000): red 0+3000, blue
        // 3000+2000, filter 0+5000. The name goes into the XML unescaped, so it must hold no quote
        // or markup.
        String clips = StorageUtil.qditorDir + "/EffectClips/";
        new File(StorageUtil.projectDir).mkdirs();
        try (FileWriter efs = new FileWriter(StorageUtil.projectDir + file)) {
            efs.write("<qditor><project_info name=\"" + name + "\" exportfile=\"\"/><timeline><track>"
                    + photoClip(0, first, photo("red.jpg", Color.RED))
                    + photoClip(first, second, photo("blue.jpg", Color.BLUE)) + "</track><track/><track>"
                    + "<clip_entry clip_type=\"imagefilterclip\">" + clip(0, first + second,
                            clips + "ImageEffect/FilterClips/KDef_ImageFilter0002.png")
                    + "<imageclip opacity=\"0\"/><imagefilterclip/></clip_entry></track><track>"
                    + "<clip_entry clip_type=\"textbaseclip\">" + clip(500, 1000,
                            clips + "TextEffect/BaseClips/KDef_TextBase0001.png")
                    + "<textclip fontsize=\"60\" textcolor=\"-1\">Hello</textclip>"
                    + "<textbaseclip xpos=\"0.5\" ypos=\"0.5\"/></clip_entry></track><track/></timeline></qditor>");
        }
    }

    private void home(int projects) {
        home = AppHost.startAgain(true);
        MainActivity main = (MainActivity) home.get();
        // The list is only counted once the data manager is loaded and the home screen has dropped
        // its loading dialog (the field is null).
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && main.loadingDialog == null));
        RecyclerView list = (RecyclerView) main.findViewById(ViewIds.grid);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == projects));
    }

    private static String clip(long start, long duration, String source) {
        // The clip's caption is its source file's name.
        return "<clip starttime=\"" + start + "\" duration=\"" + duration + "\" caption=\""
                + new File(source).getName() + "\" sourcepath=\"" + source + "\"/>";
    }

    private static String photoClip(long start, long duration, String path) {
        return "<clip_entry clip_type=\"photoclip\">" + clip(start, duration, path)
                + "<fileclip transindex=\"-1\"/></clip_entry>";
    }

    /** The home list's row button: the framework starts what it asks for, over the home screen. */
    private Activity open(int button) {
        return open(null, button);
    }

    /** The button of the row with the given title (null: the first row). */
    private Activity open(String title, int button) {
        RecyclerView list = (RecyclerView) home.get().findViewById(ViewIds.grid);
        View row = list.getChildAt(0);
        // Every row is checked and the last title match wins; with no match, or with a null title,
        // the first row is used.
        for (int i = 0; title != null && i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(ViewIds.txtTitle)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(button).performClick();
        // The home screen is paused and stopped once the new screen exists, as the framework does
        // when a screen covers it.
        opened = AppHost.follow(home.get());
        home.pause().stop();
        AppHost.runFor(100);
        return opened.get();
    }

    /**
     * The screen opened last has finished: the framework ends it and brings the home screen back,
     * handing it the result if it was asked for one.
     */
    private void backHome() {
        // Replays the framework's order: the finished screen is paused, stopped and destroyed,
        // then home restarts. An ExportActivity's result is delivered before home resumes,
        // matching onActivityResult coming before onResume.
        Activity done = opened.get();
        assertTrue(done.isFinishing());
        opened.pause().stop();
        AppHost.runFor(100);
        opened.destroy();
        home.restart();
        if (done instanceof ExportActivity) {
            shadowOf(home.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        home.resume();
        AppHost.runFor(300);
    }

    /** What the editor holds, track by track: each clip's kind, time, source and text. */
    private static String timeline() {
        // Produces one line per clip for tracks 0 to 4: track index, class simple name,
        // start+duration, source path and, for a TextClip, its label. For the "Sea" project the
        // first line reads "0 <class> 0+3000 <red.jpg path>". Two strings are equal only when
        // every clip matches in order.
        StringBuilder held = new StringBuilder();
        for (int track = 0; track < 5; track++) {
            for (Object item : TimelineView.instance.tracks[track].clips) {
                EffectClip clip = (EffectClip) item;
                held.append(track).append(' ').append(clip.getClass().getSimpleName()).append(' ')
                        .append(clip.startTime).append('+').append(clip.duration).append(' ')
                        .append(clip.sourcePath).append(clip instanceof TextClip ? " " + ((TextClip) clip).label : "")
                        .append('\n');
            }
        }
        return held.toString();
    }

    private static Dialog click(Dialog dialog, int view) {
        // Returns the dialog shown last after the click, which is the clicked dialog itself when
        // the click opened none.
        dialog.findViewById(view).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void d1TheSaveButtonSavesTheProjectWhichReopensTheSame() throws Exception {
        homeWithProject(3000, 2000);
        EditActivity edit = (EditActivity) open(ViewIds.btnEdit);
        String loaded = timeline();
        // Four clips load: the two photos, the filter and the caption.
        assertEquals(4, loaded.split("\n").length);

        edit.findViewById(ViewIds.imgBtnSaveMini).performClick();
        Dialog name = click(ShadowDialog.getLatestDialog(), ViewIds.btnSaveProject);
        assertEquals("Sea", ((EditText) name.findViewById(ViewIds.txtprojectname)).getText().toString());
        ((EditText) name.findViewById(ViewIds.txtprojectname)).setText("Red and blue");
        name.findViewById(ViewIds.btnComplete).performClick();
        assertFalse(name.isShowing());
        // Saving also writes a thumbnail beside the project, named after the project file with
        // ".jpg" added.
        assertTrue(new File(StorageUtil.projectDir + "1000.efs.jpg").length() > 0);
        String saved = new String(Files.readAllBytes(new File(StorageUtil.projectDir + "1000.efs").toPath()));
        assertTrue(saved.contains("name=\"Red and blue\"") && saved.contains("thumb_width=\"300\""));

        // Nothing changed since the save: Back leaves without asking.
        edit.onBackPressed();
        backHome();
        RecyclerView list = (RecyclerView) home.get().findViewById(ViewIds.grid);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 1
                && "Red and blue".equals(((TextView) list.getChildAt(0).findViewById(ViewIds.txtTitle)).getText().toString())));
        // A new name rewrites the same 1000.efs; no second project file appears.
        assertEquals(1, new File(StorageUtil.projectDir).list((dir, file) -> file.endsWith(".efs")).length);

        EditActivity again = (EditActivity) open(ViewIds.btnEdit);
        assertEquals("Red and blue", again.projectName);
        // Reopened, the project gives the exact timeline it loaded before the save.
        assertEquals(loaded, timeline());
    }

    @Test
    public void d1BackAfterAnEditAsksAndSavesUnderTheNameGiven() throws Exception {
        homeWithProject(3000, 2000);
        // A photo shared from another app comes into a new editor, which puts it on the timeline:
        // an edit.
        Activity share = AppHost.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo("green.jpg", Color.GREEN))))
                .setClassName(home.get(), ShareActivity.class.getName())).get();
        // The share screen starts the editor; follow gives that editor's controller, and home is
        // stopped under it.
        opened = AppHost.follow(share);
        home.pause().stop();
        AppHost.runFor(100);
        EditActivity edit = (EditActivity) opened.get();
        // The new editor holds only the shared photo, on track 0.
        assertEquals(1, TimelineView.instance.tracks[0].clips.size());

        edit.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With unsaved changes, Back shows a confirm dialog and leaves the editor open.
        assertFalse(edit.isFinishing());
        Dialog name = click(confirm, ViewIds.btnYes);
        // A new project is offered the default name "My Story1".
        assertEquals("My Story1", ((EditText) name.findViewById(ViewIds.txtprojectname)).getText().toString());
        name.findViewById(ViewIds.btnComplete).performClick();
        backHome();

        // The project saved from the share is any .efs besides 1000.efs, and there must be exactly
        // one.
        String[] saved = new File(StorageUtil.projectDir).list((dir, file) -> file.endsWith(".efs") && !file.equals("1000.efs"));
        assertEquals(1, saved.length);
        String text = new String(Files.readAllBytes(new File(StorageUtil.projectDir + saved[0]).toPath()));
        assertTrue(text.contains("name=\"My Story1\"") && text.contains("green.jpg"));
        RecyclerView list = (RecyclerView) home.get().findViewById(ViewIds.grid);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 2));
    }

    /** The editor's Save button, then "save video": the export dialog. */
    private ExportSizeDialog exportDialog(EditActivity edit) {
        edit.findViewById(ViewIds.imgBtnSaveMini).performClick();
        return (ExportSizeDialog) click(ShadowDialog.getLatestDialog(), ViewIds.btnSaveVideo);
    }

    /** Picks a row of the resolution list: 0 is 400 x 300, 4 is 960 x 720. */
    private static void resolution(Dialog export, int row) {
        // The resolution button opens a list dialog; the looper runs so the ListView lays out its
        // rows before one is taken by index.
        ListView rows = (ListView) click(export, ViewIds.btnSaveResolution).findViewById(android.R.id.list);
        AppHost.runFor(100);
        rows.getChildAt(row).findViewById(ViewIds.spinner_item).performClick();
    }

    private static String export(Dialog export) {
        export.findViewById(ViewIds.btn_export_ok).performClick();
        // The dialog closes when the export ends or is refused; the path field still holds the
        // file chosen.
        assertTrue(AppHost.runUntil(() -> !export.isShowing()));
        return ((TextView) export.findViewById(ViewIds.txtSavePath)).getText().toString();
    }

    /** The boxes of the given type among an MP4 file's boxes (or a box's children), as bodies. */
    private static List<ByteBuffer> boxes(ByteBuffer in, String type) {
        List<ByteBuffer> found = new ArrayList<>();
        // An MP4 box starts with a 4-byte big-endian size that counts its 8-byte header, then a
        // 4-byte type, and ByteBuffer reads big-endian by default. Each step jumps by the box's
        // size. For a box at 0 of size 16 and type "free", the body is bytes 8 to 16 and the next
        // box is at 16. Absolute gets leave in's position as it was.
        for (int at = in.position(); at + 8 <= in.limit(); at += in.getInt(at)) {
            if (new String(new byte[] {in.get(at + 4), in.get(at + 5), in.get(at + 6), in.get(at + 7)},
                    StandardCharsets.US_ASCII).equals(type)) {
                ByteBuffer body = in.duplicate();
                body.limit(at + in.getInt(at)).position(at + 8);
                found.add(body.slice());
            }
        }
        return found;
    }

    /**
     * A track's sample table as ints after its version: "stsz" gives the fixed size (0: none),
     * the count and the sizes, "stts" the count of runs and each run's samples and length.
     */
    private static int[] table(ByteBuffer track, String type) {
        // The sample tables sit at trak, then mdia, then minf, then stbl; the first box of each
        // type is taken.
        ByteBuffer stbl = boxes(boxes(boxes(track, "mdia").get(0), "minf").get(0), "stbl").get(0);
        ByteBuffer table = boxes(stbl, type).get(0);
        // The first int is the full box's version and flags, so it is skipped. An "stts" body of
        // 16 bytes holding one run of 60 samples of 50 gives {1, 60, 50}.
        int[] values = new int[table.limit() / 4 - 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = table.getInt(4 + i * 4);
        }
        return values;
    }

    /** Each video sample's length in ms, from as many "stts" runs as its entry count gives. */
    private static List<Integer> frameTimes(ByteBuffer track) {
        int[] runs = table(track, "stts");
        List<Integer> times = new ArrayList<>();
        // Runs are expanded into one entry per sample: {1, 60, 50} gives 60 times 50. The lengths
        // are in the track's time units, read as ms as the assertions take them.
        for (int run = 0; run < runs[0]; run++) {
            times.addAll(Collections.nCopies(runs[1 + run * 2], runs[2 + run * 2]));
        }
        return times;
    }

    @Test
    public void d2TheExportWritesTheProjectToAFileThatIsRecordedAndListed() throws Exception {
        homeWithProject(1500, 1500);
        EditActivity edit = (EditActivity) open(ViewIds.btnEdit);
        ExportSizeDialog dialog = exportDialog(edit);
        resolution(dialog, 0);
        assertEquals("400 x 300", ((TextView) dialog.findViewById(ViewIds.txtSaveResolution)).getText().toString());
        Dialog folder = click(dialog, ViewIds.btnSavePath);
        ((EditText) folder.findViewById(ViewIds.url)).setText("sea");
        folder.findViewById(ViewIds.url_go).performClick();
        String path = export(dialog);
        assertEquals(StorageUtil.dcimDir + "/sea.mp4", path);

        // The file: the encoder's frames of 384 x 288 (400 x 300 in steps of 32 at the 4:3 preview),
        // one each 50 ms of the project's 3 s, and 16-bit stereo samples at 44.1 kHz as long.
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
        List<ByteBuffer> tracks = boxes(boxes(file, "moov").get(0), "trak");
        int[] sizes = table(tracks.get(0), "stsz");
        // With no fixed size (sizes[0] is 0), sizes[1] is the sample count; 3000 ms at one frame
        // per 50 ms makes about 60, with room for one frame fewer or two fewer.
        int frames = sizes[1];
        assertTrue(frames >= 58 && frames <= 61);
        // 384 * 288 * 3 / 2 + 4 is 165892 bytes, checked on the middle frame: with 60 frames that
        // is sizes[32], sample 30.
        assertEquals(384 * 288 * 3 / 2 + 4, sizes[2 + frames / 2]);
        // The track header gives that width, then that height.
        ByteBuffer header = boxes(tracks.get(0), "tkhd").get(0);
        // The track header's body keeps width and height at offsets 76 and 80 as 16.16 fixed
        // point; the shift keeps the whole part.
        assertEquals(384, header.getInt(76) >> 16);
        assertEquals(288, header.getInt(80) >> 16);
        assertEquals(Collections.nCopies(frames, 50), frameTimes(tracks.get(0)));
        // Audio samples should number frames * 50 ms * 44.1 a ms, such as 132300 for 60 frames,
        // within 6000.
        assertEquals(frames * 50 * 44.1, table(tracks.get(1), "stsz")[1], 6000);
        // The file must be near or above the video bytes (every frame as large as the first) plus
        // 4 bytes per stereo 16-bit sample, with 8192 bytes of slack.
        assertTrue(file.limit() > frames * sizes[2] + frames * 50 * 44.1 * 4 - 8192);

        // The project records the file; the share dialog offers it.
        String project = new String(Files.readAllBytes(new File(StorageUtil.projectDir + "1000.efs").toPath()));
        assertTrue(project.contains("exportfile=\"" + path + "\""));
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareVideoDialog));
        // The share dialog that the export opens is closed with its back button before the editor
        // is left.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnBack).performClick();

        edit.onBackPressed();
        backHome();
        // Exported videos appear on the home screen's videos fragment, titled by file name without
        // ".mp4".
        RecyclerView videos = (RecyclerView) home.get().getFragmentManager().findFragmentByTag("VideosFragment")
                .getView().findViewById(ViewIds.grid);
        assertTrue(AppHost.runUntil(() -> videos.getChildCount() == 1));
        assertEquals("sea", ((TextView) videos.getChildAt(0).findViewById(ViewIds.txtTitle)).getText().toString());
    }

    @Test
    public void d2AVideoClipIsExportedWithEachFrameAtItsOwnTime() throws Exception {
        String video = EditorUser.file(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "beach.mp4", 64);
        AppHost.decoder(video, 320, 240, 4000);
        new File(StorageUtil.projectDir).mkdirs();
        // One movie clip plays 0 to 3000 ms of a source the decoder reports as 4000 ms, so the
        // export stops before the source ends.
        try (FileWriter efs = new FileWriter(StorageUtil.projectDir + "1000.efs")) {
            efs.write("<qditor><project_info name=\"Beach\" exportfile=\"\"/><timeline><track>"
                    + "<clip_entry clip_type=\"movieclip\">" + clip(0, 3000, video)
                    + "<fileclip playstarttime=\"0\" playendtime=\"3000\" transindex=\"-1\"/><movieclip/>"
                    + "</clip_entry></track><track/><track/><track/><track/></timeline></qditor>");
        }
        home(1);
        ExportSizeDialog dialog = exportDialog((EditActivity) open(ViewIds.btnEdit));
        resolution(dialog, 0);
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(export(dialog)).toPath()));

        // The decoded frames, 25 a second, each stamped with its own time as it is composed.
        ByteBuffer track = boxes(boxes(file, "moov").get(0), "trak").get(0);
        List<Integer> times = frameTimes(track);
        assertEquals(table(track, "stsz")[1], times.size());
        // At 25 frames a second, 3 s gives 75 frames; one may be lost.
        assertTrue(times.size() >= 74);
        int even = 0;
        for (int time : times) {
            // 1000 / 25 is 40 ms a frame; time stamps rounded to ms give lengths of 39 or 40, and
            // up to 4 other lengths are allowed.
            even += time == 39 || time == 40 ? 1 : 0;
        }
        assertTrue(even >= times.size() - 4);
    }

    private static String trialMessage() {
        Dialog message = showing(TrialMessageDialog.class);
        return ((TextView) message.findViewById(ViewIds.txtmsgcaption)).getText().toString();
    }

    @Test
    public void d2TheTrialRefusesExportsOver30SecondsOrOf720Lines() throws Exception {
        // "Long" lasts 20000 + 10001 = 30001 ms, 1 ms over the trial's limit; "Short" lasts 3000
        // ms and is refused only for its resolution.
        project("1000.efs", "Long", 20000, 10001);
        project("2000.efs", "Short", 1500, 1500);
        home(2);
        EditActivity edit = (EditActivity) open("Long", ViewIds.btnEdit);
        export(exportDialog(edit));
        assertEquals(edit.getString(ResourceIds.msg_trial_timeout), trialMessage());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnCancel).performClick();
        edit.onBackPressed();
        backHome();

        edit = (EditActivity) open("Short", ViewIds.btnEdit);
        ExportSizeDialog dialog = exportDialog(edit);
        resolution(dialog, 4);
        export(dialog);
        assertEquals(edit.getString(ResourceIds.msg_trial_highscreen), trialMessage());
        File[] videos = new File(StorageUtil.dcimDir).listFiles();
        // The refused exports leave no file; a missing folder counts as empty.
        assertEquals(0, videos == null ? 0 : videos.length);
    }

    @Test
    public void d3TheShareDialogPlaysTheVideoSendsItToWeChatAndOpensTheUpload() throws Exception {
        homeWithProject(1000, 1000);
        EditActivity edit = (EditActivity) open(ViewIds.btnEdit);
        ExportSizeDialog export = exportDialog(edit);
        resolution(export, 0);
        String path = export(export);
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareVideoDialog));
        Dialog share = ShadowDialog.getLatestDialog();

        // The display gives the preview its surface: the video is prepared and plays.
        VideoView preview = (VideoView) share.findViewById(ViewIds.play_view);
        // Robolectric has no display, so the surface is handed to the view's listener by hand, at
        // 320 x 240.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertTrue(AppHost.runUntil(preview::isPlaying));
        assertEquals(View.GONE, share.findViewById(ViewIds.start_preview).getVisibility());
        // A tap on the picture pauses the video.
        share.findViewById(ViewIds.videoevent).performClick();
        assertFalse(preview.isPlaying());
        // Played to its end and started again, the video plays on to its surface.
        share.findViewById(ViewIds.start_preview).performClick();
        // The media shadow gives every file 1000 ms, so the play button shows again at the end;
        // the next click must play again, on a surface that is still valid, read through the
        // private field.
        assertTrue(AppHost.runUntil(() -> share.findViewById(ViewIds.start_preview).getVisibility() == View.VISIBLE));
        share.findViewById(ViewIds.start_preview).performClick();
        assertTrue(preview.isPlaying());
        java.lang.reflect.Field surface = VideoView.class.getDeclaredField("surface");
        surface.setAccessible(true);
        assertTrue(((android.view.Surface) surface.get(preview)).isValid());

        share.findViewById(ViewIds.btnWeixin).performClick();
        // The messaging app's share button first meets a package manager without that app, which
        // gives a toast.
        assertEquals(edit.getString(ResourceIds.weixin_not_install), ShadowToast.getTextOfLatestToast());
        // With WeChat installed, its share screen gets the video.
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // The package is installed, and one of its activities is registered for ACTION_SEND with
        // video types. The click then starts an intent that wraps the send in EXTRA_INTENT,
        // addressed to that package with the file's Uri as its stream.
        shadowOf(edit.getPackageManager()).installPackage(packageInfo("com.tencent.mm"));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("video/*");
        shadowOf(edit.getPackageManager()).addActivityIfNotPresent(weixin);
        shadowOf(edit.getPackageManager()).addIntentFilterForActivity(weixin, send);
        share.findViewById(ViewIds.btnWeixin).performClick();
        Intent sent = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(ViewIds.btnUpload).performClick();
        // Upload closes the share dialog and shows the upload dialog instead.
        assertFalse(share.isShowing());
        showing(UploadDialog.class);
    }

    /** The dialog of the given type shown last, if it still shows (others may show over it). */
    private static Dialog showing(Class<? extends Dialog> type) {
        Dialog found = null;
        // Keeps the last match over all dialogs ever shown, counting only those still showing, and
        // fails when none is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) && dialog.isShowing() ? dialog : found;
        }
        assertTrue(found != null);
        return found;
    }

    private static PackageInfo packageInfo(String name) {
        // The package name is set both on the package and on its application info.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void d3FromThePlayerTheExportOffersTheShareDialogAndShareTheUpload() throws Exception {
        homeWithProject(1000, 1000);
        PlayerActivity player = (PlayerActivity) open(ViewIds.btnFull);
        // No video yet: share asks for the export first.
        player.findViewById(ViewIds.imgBtnSave).performClick();
        // Share before any export gives a toast and the export dialog, its path made from the
        // project name; finish closes it.
        Dialog export = click(ShadowDialog.getLatestDialog(), ViewIds.btnShareWith);
        assertEquals(player.getString(ResourceIds.assert_first_export_video), ShadowToast.getTextOfLatestToast());
        assertEquals(StorageUtil.dcimDir + "/Sea.mp4", ((TextView) export.findViewById(ViewIds.txtSavePath)).getText().toString());
        export.findViewById(ViewIds.btn_finish).performClick();

        player.findViewById(ViewIds.imgBtnSave).performClick();
        export = click(ShadowDialog.getLatestDialog(), ViewIds.btnSaveVideo);
        resolution(export, 0);
        String path = export(export);
        assertTrue(new File(path).length() > 0);
        String project = new String(Files.readAllBytes(new File(StorageUtil.projectDir + "1000.efs").toPath()));
        assertTrue(project.contains("exportfile=\"" + path + "\""));
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareVideoDialog));
        // Upload from the share dialog, cancelled, so the next share starts with no upload dialog
        // on screen.
        click(ShadowDialog.getLatestDialog(), ViewIds.btnUpload);
        showing(UploadDialog.class).cancel();

        // The video made, share offers the upload.
        player.findViewById(ViewIds.imgBtnSave).performClick();
        // With the export recorded in the project, share goes straight to the upload dialog.
        click(ShadowDialog.getLatestDialog(), ViewIds.btnShareWith);
        showing(UploadDialog.class);
    }

    @Test
    public void a12ShareFromTheListExportsTheProjectFirstThenOffersTheUpload() throws Exception {
        homeWithProject(1000, 1000);
        ExportActivity export = (ExportActivity) open(ViewIds.btnShare);
        // The share button starts ExportActivity with the project's file name, and that screen
        // shows the export dialog itself.
        assertEquals("1000.efs", export.getIntent().getStringExtra("projectName"));
        ExportSizeDialog dialog = (ExportSizeDialog) ShadowDialog.getLatestDialog();
        assertEquals(StorageUtil.dcimDir + "/Sea.mp4", ((TextView) dialog.findViewById(ViewIds.txtSavePath)).getText().toString());
        resolution(dialog, 0);
        String path = export(dialog);
        // A done export returns RESULT_OK with the file's path; backHome hands that result to the
        // home screen, which then shows the upload dialog.
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        assertEquals(path, shadowOf(export).getResultIntent().getStringExtra("exportPath"));
        assertTrue(new File(path).length() > 0);
        String project = new String(Files.readAllBytes(new File(StorageUtil.projectDir + "1000.efs").toPath()));
        assertTrue(project.contains("exportfile=\"" + path + "\""));

        backHome();
        showing(UploadDialog.class);
    }

    @Test
    public void a12ARefusedExportComesBackWithItsMessage() throws Exception {
        homeWithProject(20000, 10001);
        ExportActivity export = (ExportActivity) open(ViewIds.btnShare);
        export(ShadowDialog.getLatestDialog());
        // The refused export returns result code 10. Home, given that result, shows the trial's
        // time message, and no file is written.
        assertEquals(10, shadowOf(export).getResultCode());

        backHome();
        assertEquals(export.getString(ResourceIds.msg_trial_timeout), trialMessage());
        assertEquals(0, new File(StorageUtil.dcimDir).list() == null ? 0 : new File(StorageUtil.dcimDir).list().length);
    }
}
