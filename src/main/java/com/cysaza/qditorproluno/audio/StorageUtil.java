package com.cysaza.qditorproluno.audio;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's folders on external storage and the file helpers that work on them. workDir, tempDir
 * and dcimDir are set again from the app name by DataManager.initPaths; the defaults below use
 * the same name.
 */
public class StorageUtil {
    /** External storage root, ending in "/". */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    /** The app's own folder, ending in "/". */
    public static String workDir = storageRoot + "Qditor/";
    public static String tempDir = workDir + "temp";
    /** Exported videos, no trailing "/". */
    public static String dcimDir = storageRoot + "DCIM/Qditor";
    /** Saved projects (.efs), ending in "/". */
    public static String projectDir = workDir + "Projects/";
    /** Asset folder of the built-in effects; a path that starts with it is read from the APK. */
    public static String qditorSubPath = "Qditor/";
    /** Where the built-in effects are unpacked: an APK entry assets/x lands at baseDir/assets/x. */
    public static String baseDir = workDir + "Base";
    /** The unpacked built-in effects, no trailing "/". */
    public static String qditorDir = baseDir + "/assets/" + qditorSubPath.substring(0, qditorSubPath.length() - 1);
    /** Base of the title animation frames. */
    public static String rootDir = qditorDir;
    /** Effect store caches. */
    public static String gifsDir = workDir + "Gifs";
    public static String picturesDir = workDir + "Pictures";
    public static String logFilePath = workDir + "qditor.log";

    private static final String DATA_MARKER = "20141106_cn_mobile";
    private static final String THUMB_MARKER = "20141206_cn_thumb_mobile";

    /**
     * Creates the base folders; false when external storage is not mounted or a folder can't be
     * made.
     */
    public static boolean initQditorStorage() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        createDirectory(workDir);
        createDirectory(qditorDir);
        return new File(workDir).isDirectory() && new File(qditorDir).isDirectory();
    }

    public static boolean checkThumbnailStorage() {
        return new File(workDir + "Thumbnail/" + THUMB_MARKER).exists();
    }

    /** Clears the thumbnail cache and marks it as made by this version. */
    public static void createThumbnailStorage() {
        File dir = new File(workDir + "Thumbnail");
        deleteRecursively(dir);
        dir.mkdirs();
        createFile(new File(dir, THUMB_MARKER));
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** The folders that downloaded effects are written into (EffectFileManager). */
    public static void createSubDirs() {
        String[] dirs = {"EffectClips/ImageEffect/FrameClips", "EffectClips/ImageEffect/AniClips",
                "EffectClips/ImageEffect/ShapeClips", "EffectClips/TextEffect/NewsClips",
                "EffectClips/TextEffect/BalloonClips", "EffectClips/TextEffect/ActionClips",
                "EffectData/ImageEffect/FrameData", "EffectData/ImageEffect/AniData",
                "EffectData/ImageEffect/ShapeData", "EffectData/TextEffect/NewsData",
                "EffectData/TextEffect/BalloonData", "EffectData/TextEffect/ActionData"};
        for (String dir : dirs) {
            createDirectory(workDir + dir);
        }
    }

    public static void createEfsDirs() {
        createDirectory(gifsDir);
        createDirectory(picturesDir);
    }

    public static void ensureMarkerFile() {
        createFile(new File(qditorDir, DATA_MARKER));
    }

    /** The files in dir that end in "." + ext, newest first; null when there are none. */
    public static ArrayList<File> listFilesByExtension(String dir, String ext) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.compareTo(a));
        ArrayList<File> list = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith("." + ext)) {
                list.add(file);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Adds to out, by name, the names without extension of the "." + ext files in dir, leaving
     * out the built-in series that prefix names (its letters before the number).
     */
    public static void collectMatchingNames(String dir, String prefix, String ext, ArrayList out) {
        ArrayList<File> files = listFilesByExtension(dir, ext);
        if (files == null) {
            return;
        }
        Collections.sort(files);
        String series = prefix.replaceAll("[0-9]+$", "");
        for (File file : files) {
            String name = file.getName();
            name = name.substring(0, name.length() - ext.length() - 1);
            if (!name.startsWith(series) || name.compareTo(prefix) > 0) {
                out.add(name);
            }
        }
    }

    /** The name after the last "/", extension included. */
    public static String stripToFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Closes c when it is not null; a failure to close is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /** "512 B", "1.5 KB", "12.3 MB". */
    public static String formatSize(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    private static void createFile(File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
