package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * A saved project in the form ProjectSaver writes it, opened in the editor from its row on the
 * home screen: three 3 s photos (red, green, blue) joined by two 1 s fades, two frames, the caption
 * Sunset from 1 s to 4 s, the background music Love and the music Dream from 1 s to 5 s. Also the
 * user's touches there.
 */
public final class EditorProjects {
    private static String photo(String name, int color) throws IOException {
        File file = new File(StorageUtil.storageRoot + "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static String clip(String type, long start, long duration, int effectType, String caption,
                               String source, String more) {
        return "<clip_entry clip_type=\"" + type + "\"><clip starttime=\"" + start + "\" duration=\"" + duration
                + "\" effecttype=\"" + effectType + "\" caption=\"" + caption + "\" sourcepath=\"" + source + "\" />"
                + more + "</clip_entry>";
    }

    private static String fileClip(int transition) {
        return "<fileclip playstarttime=\"0\" playendtime=\"0\" volume=\"100\" isfadein=\"false\" isfadeout=\"false\""
                + " transindex=\"" + transition + "\" rotateangle=\"0\" originaspect=\"false\" />";
    }

    /**
     * Writes the project and opens it in the editor from the home screen's list. The app's folders
     * outlive a test in this JVM, as on a device: the project is the only one.
     */
    public static EditActivity open() throws Exception {
        File[] old = new File(StorageUtil.projectDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        String effects = StorageUtil.qditorDir + "/EffectClips/";
        StringBuilder photos = new StringBuilder();
        StringBuilder fades = new StringBuilder();
        String[] names = {"red.jpg", "green.jpg", "blue.jpg"};
        int[] colors = {0xFFCC3333, 0xFF33CC33, 0xFF3333CC};
        for (int i = 0; i < 3; i++) {
            photos.append(clip("photoclip", i * 2000, 3000, 0, names[i], photo(names[i], colors[i]), fileClip(i - 1)));
            if (i > 0) {
                fades.append(clip("transclip", i * 2000, 1000, 1, "Fade",
                        effects + "TransEffect/BaseClips/KDef_TransBase0001.png", ""));
            }
        }
        StringBuilder frames = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            frames.append(clip("imageframeclip", 0, 4000, i, i == 1 ? "Film" : "Classic",
                    effects + "ImageEffect/FrameClips/KDef_ImageFrame000" + i + ".png",
                    "<imageclip opacity=\"255\" /><imageframeclip datapath=\"" + StorageUtil.qditorDir
                            + "/EffectData/ImageEffect/FrameData/KDef_ImageFrame000" + i + ".eed\" />"));
        }
        String caption = clip("textbaseclip", 1000, 3000, 1, "Static", effects + "TextEffect/BaseClips/KDef_TextBase0001.png",
                "<textclip opacity=\"255\" fontsize=\"28\" isbold=\"false\" isitalic=\"false\" isunderline=\"false\""
                        + " textcolor=\"-16777216\" shadowcolor=\"-1\" strokecolor=\"-1\" fillcolor=\"-11222031\""
                        + " familyname=\"/system/fonts/DroidSans.ttf\" textEffectType=\"0\" isaudio=\"false\">Sunset</textclip>"
                        + "<textbaseclip xpos=\"0.5\" ypos=\"0.8\" />");
        String musicDir = StorageUtil.qditorDir + "/BackgroundMusic/";
        String music = clip("bgmclip", 0, 7000, 0, "Love.mp3", musicDir + "Love.mp3",
                fileClip(-1) + "<filebgmclip isbackground=\"true\" />")
                + clip("bgmclip", 1000, 4000, 0, "Dream.mp3", musicDir + "Dream.mp3",
                fileClip(-1) + "<filebgmclip isbackground=\"false\" />");
        AppHost.decoder(musicDir + "Love.mp3", 0, 0, 20000);
        AppHost.decoder(musicDir + "Dream.mp3", 0, 0, 20000);
        File file = new File(StorageUtil.projectDir + "1700000000000.efs");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><qditor>"
                    + "<project_info version=\"1.0\" exportfile=\"\" name=\"Colours\" modify_date=\"2026-01-02\""
                    + " duration=\"7000\" platform=\"android\" />"
                    + "<upload_info youku_code_ok=\"\" youku_state=\"0\" tudou_state=\"0\" /><timeline>"
                    + "<track track_type=\"movie_track\">" + photos + "</track>"
                    + "<track track_type=\"trans_track\">" + fades + "</track>"
                    + "<track track_type=\"image_track\">" + frames + "</track>"
                    + "<track track_type=\"text_track\">" + caption + "</track>"
                    + "<track track_type=\"audio_track\">" + music + "</track>"
                    + "</timeline></qditor>").getBytes("UTF-8"));
        }
        // Each test starts the app anew, as a new process would on a device: its data loader
        // runs again and fills the effect lists this start of the app makes.
        MainActivity main = EditorUser.home();
        RecyclerView list = (RecyclerView) main.findViewById(ViewIds.grid);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(ViewIds.btnEdit).performClick();
        EditActivity edit = (EditActivity) AppHost.follow(main).get();
        // The editor drawn, laid out and its player started, as the user sees it.
        AppHost.runFor(1000);
        return edit;
    }

    /** The finger held on a view (at its point x, y) until the long press shows. */
    public static void longPress(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.runFor(1000);
    }

    /** Two quick taps in the middle of a view. */
    public static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 60, actions[i], x, y, 0));
        }
        AppHost.runFor(100);
    }
}
