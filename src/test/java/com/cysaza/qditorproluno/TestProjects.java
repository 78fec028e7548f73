package com.cysaza.qditorproluno;

import android.graphics.Bitmap;

import com.cysaza.qditorproluno.audio.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Project files for the tests, in the form ProjectSaver writes them: projectDir/<file> with the
 * project's name and length and one photo clip that lasts the whole project, beside its
 * <file>.jpg thumbnail.
 */
public final class TestProjects {
    private static void writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    public static File project(String file, String name, long duration) throws IOException {
        return write(file, name, duration, "", "youku_code_ok=\"\" youku_state=\"0\" tudou_state=\"0\"");
    }

    /**
     * A project exported as the export leaves it: its video, bytes long, in the videos folder as
     * <name>.mp4, and the project file, which names the video as its export file, with the upload
     * state ProjectSaver writes: nothing uploaded, or (youkuVideo not empty) that Youku video done.
     */
    public static File exported(String file, String name, int bytes, String youkuVideo) throws IOException {
        File video = new File(StorageUtil.dcimDir, name + ".mp4");
        byte[] data = new byte[bytes];
        new Random(bytes).nextBytes(data);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), data);
        String upload = "youku_code_ok=\"%s\" youku_code_last=\"\" youku_state=\"%d\" youku_errorcode=\"0\""
                + " youku_thumb=\"\" tudou_code_ok=\"\" tudou_code_last=\"\" tudou_state=\"0\" tudou_errorcode=\"0\""
                + " tudou_thumb=\"\" qq_path=\"\" sina_path=\"\" renren_path=\"\" tencent_path=\"\" weixin_path=\"\""
                + " youtube_code=\"\" youtube_state=\"0\" youtube_errorcode=\"0\" youtube_thumb=\"\" facebook_path=\"\""
                + " linkedin_path=\"\" twitter_path=\"\" gplus_path=\"\"";
        return write(file, name, 3000, video.getPath(), String.format(upload, youkuVideo, youkuVideo.isEmpty() ? 0 : 2));
    }

    private static File write(String file, String name, long duration, String exportFile, String upload) throws IOException {
        File photo = new File(StorageUtil.storageRoot + "DCIM/Camera/photo.jpg");
        writeJpeg(photo, 0xFF3366CC);
        writeJpeg(new File(StorageUtil.projectDir + file + ".jpg"), 0xFFCC6633);
        String emptyTrack = "<track track_type=\"%s\" />";
        write(new File(StorageUtil.projectDir + file), "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
                + "<qditor><project_info version=\"1.0\" exportfile=\"" + exportFile + "\" name=\"" + name
                + "\" modify_date=\"2026-01-02\" duration=\"" + duration + "\" platform=\"android\""
                + " thumb_width=\"32\" thumb_height=\"24\" thumb_path=\"" + file + ".jpg\" />"
                + "<upload_info " + upload + " />"
                + "<timeline><track track_type=\"movie_track\"><clip_entry clip_type=\"photoclip\">"
                + "<clip starttime=\"0\" duration=\"" + duration + "\" effecttype=\"0\" caption=\"photo.jpg\""
                + " sourcepath=\"" + photo.getPath() + "\" />"
                + "<fileclip playstarttime=\"0\" playendtime=\"" + duration + "\" /></clip_entry></track>"
                + String.format(emptyTrack, "trans_track") + String.format(emptyTrack, "image_track")
                + String.format(emptyTrack, "text_track") + String.format(emptyTrack, "audio_track")
                + "</timeline></qditor>");
        return new File(StorageUtil.projectDir + file);
    }

    /** A project file cut off in the middle, as after a failed write. */
    public static File broken(String file) throws IOException {
        write(new File(StorageUtil.projectDir + file), "<qditor><project_info name=\"Lost");
        return new File(StorageUtil.projectDir + file);
    }
}
