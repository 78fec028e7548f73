/*
 * Drives app startup and shutdown. start2 asks QditorData to load the clip files and starts a
 * DataLoaderThread, which calls initDevice, initPaths, createDirectories, extractEffectAssets and
 * initEngine in that order. The static initCount and initialized fields are shared with that
 * thread and with InitCompleteCallback: initCount counts down from 2 to 0 while startup is
 * pending, and initialized lets start2 skip repeat work. Startup writes global settings into
 * StorageUtil, AppConfig and QditorData, and onDestroy shuts down the native engine and its log.
 */
package com.cysaza.qditorproluno.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import com.cysaza.qditorproluno.AppLifecycle;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.player.CPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DataManager {
    /**
     * start2 sets this to 2, InitCompleteCallback lowers it by one, and the loader thread resets
     * it to 0 when it finishes.
     */
    static int initCount = 2;
    /**
     * Set to true only at the end of DataLoaderThread.run.
     */
    static boolean initialized = false;

    public static void start2(Context context, InitCompleteListener callback) {
        // Once startup has finished, the callback runs at once on the caller's thread and nothing
        // is loaded again.
        if (initialized) {
            if (callback != null) {
                callback.onInitComplete();
                return;
            }
            return;
        }
        // Reset before loading starts, so the loader's wait loop sees the clip-file load as still
        // pending.
        initCount = 2;
        QditorData.loadAllClipFiles(context, new InitCompleteCallback());
        DataLoaderThread loader = new DataLoaderThread(context, callback);
        loader.start();
    }

    // Copies the APK entries under "assets/<prefix>" into outputDir, skipping files that already exist
    private static void extractAssets(Context context, String prefix, String outputDir) {
        // Zip entry names in the APK begin with "assets/". For example, prefix "P/EffectData"
        // matches "assets/P/EffectData/x.dat", which is written to outputDir +
        // "/assets/P/EffectData/x.dat", keeping the full entry path.
        String assetPrefix = "assets/" + prefix;
        String sourceApk = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        File partFile = null;
        try {
            // mkdir creates only the last folder level; deeper folders for each entry come from
            // ensureParentDir.
            new File(outputDir).mkdir();
            zipFile = new ZipFile(sourceApk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[2048];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(assetPrefix) && !entry.isDirectory()) {
                    File outFile = new File(String.valueOf(outputDir) + "/" + entryName);
                    // Files that already exist are skipped, so a rerun writes only the missing
                    // entries.
                    if (!outFile.exists()) {
                        ensureParentDir(outFile);
                        // partFile names the file being written until it is complete, so the catch
                        // block knows which file to delete.
                        partFile = outFile;
                        bis = new BufferedInputStream(zipFile.getInputStream(entry));
                        fos = new FileOutputStream(outFile);
                        bos = new BufferedOutputStream(fos, 2048);
                        while (true) {
                            int count = bis.read(buffer, 0, 2048);
                            if (count == -1) {
                                break;
                            }
                            bos.write(buffer, 0, count);
                        }
                        // Streams for each finished entry are closed here, so the finally block
                        // only closes what the last, possibly interrupted, entry left open.
                        bos.flush();
                        bos.close();
                        fos.close();
                        bis.close();
                        partFile = null;
                    }
                }
            }
        } catch (IOException e) {
            // A file cut short is removed instead of being left as if it were whole.
            if (partFile != null) {
                // Any IOException ends the whole loop, so entries after the failing one are not
                // written.
                partFile.delete();
            }
        } finally {
            StorageUtil.closeQuietly(bos);
            StorageUtil.closeQuietly(fos);
            StorageUtil.closeQuietly(bis);
            StorageUtil.closeQuietly(zipFile);
        }
    }

    private static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean hasPendingInit() {
        // True from start2 until the loader thread finishes, and also before the first start2
        // call, since initCount starts at 2.
        return initCount > 0;
    }

    public static void onDestroy() {
        Logger.logWarning("DataManager", "onDestroy s");
        // The engine is shut down first; logend then closes the native log that logbegin opened in
        // initDevice.
        NativeInterface.nativeFinitFFMpeg();
        Logger.logWarning("DataManager", "onDestroy e");
        NativeInterface.logend();
    }

    private static void initFilterImages() {
        // Each mask is loaded in its own try, so a failure with the bubble mask still lets the
        // lens mask load; errors are only logged.
        String file = String.valueOf(StorageUtil.qditorSubPath) + "FilterMask/bubble.png";
        try {
            Bitmap bitmap = BitmapUtils.loadSampled(file, 1);
            CPlayer.nativeSetBubbleBmp(bitmap, bitmap.getWidth(), bitmap.getHeight());
            // The Java bitmap is recycled as soon as the native setter returns.
            BitmapUtils.recycle(bitmap);
        } catch (Exception e) {
            Logger.logError("DataManager", "InitFilterImages1 path=" + file + ", exception", e);
        }
        String file2 = String.valueOf(StorageUtil.qditorSubPath) + "FilterMask/lens.png";
        try {
            Bitmap bitmap = BitmapUtils.loadSampled(file2, 1);
            CPlayer.nativeSetLenzBmp(bitmap, bitmap.getWidth(), bitmap.getHeight());
            BitmapUtils.recycle(bitmap);
        } catch (Exception e2) {
            Logger.logError("DataManager", "InitFilterImages1 path=" + file2 + ", exception", e2);
        }
    }

    static void initDevice(Context context) {
        // Encode settings load first because the next line reads encodeColorFormat and
        // encodeColorExt.
        RenderUtil.loadEncodeSettings(context);
        CPlayer.setDeviceColorFormat(RenderUtil.encodeColorFormat, RenderUtil.encodeColorExt);
        AppLifecycle.getInstance().init(context);
        NativeInterface.logbegin(StorageUtil.logFilePath);
        Logger.logWarning("DeviceInfo", RenderUtil.getDeviceInfo(context));
    }

    /**
     * Must run before createDirectories and initEngine, which use the paths and preview size set
     * here.
     */
    static void initPaths(Context context) {
        String appName = context.getString(ResourceIds.app_name);
        // Example: with storageRoot "/r/" and app name "App", tempDir is "/r/App/temp" and workDir
        // is "/r/App/". storageRoot must supply its own trailing slash.
        StorageUtil.tempDir = String.valueOf(StorageUtil.storageRoot) + appName + "/temp";
        StorageUtil.workDir = String.valueOf(StorageUtil.storageRoot) + appName + "/";
        StorageUtil.dcimDir = String.valueOf(Environment.getExternalStorageDirectory()) + "/DCIM/" + appName;
        AppConfig.videoMimeTypes = AppConfig.encoderMimeTypes;
        AppConfig.videoExtensions = AppConfig.mediaExtensions;
        // Preview height is always 300, and the width depends on actionStyle: 0 gives 400, 1 gives
        // 452, and any other value gives 532.
        if (QditorData.actionStyle == 0) {
            AppConfig.previewWidth = 400;
            AppConfig.previewHeight = 300;
        } else if (QditorData.actionStyle == 1) {
            AppConfig.previewWidth = 452;
            AppConfig.previewHeight = 300;
        } else {
            AppConfig.previewWidth = 532;
            AppConfig.previewHeight = 300;
        }
        // appKey holds the device's ANDROID_ID, which TrialDialogListener later adds to the
        // purchase link.
        AppConfig.appKey = Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    static void initEngine(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService("wifi");
        // The current Wi-Fi IPv4 address, formatted as text, is stored in QditorData.emptyText.
        QditorData.emptyText = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        NativeInterface.nativeInitFFMpeg(AppConfig.previewWidth, AppConfig.previewHeight);
        initFilterImages();
        RenderUtil.project.initDefaults(context);
        // The output format uses RenderUtil's design size, not the preview size passed to the
        // engine above.
        QditorApplication.cPlayer.setupOutputFormat(RenderUtil.designWidth, RenderUtil.designHeight);
    }

    /**
     * Creates the folders and the marker file; nothing is deleted.
     */
    static void createDirectories(Context context) {
        // Shared storage is initialized before the individual folders are created, and the marker
        // file is made last, once every folder exists.
        StorageUtil.initQditorStorage();
        StorageUtil.createDirectory(StorageUtil.workDir);
        StorageUtil.createDirectory(StorageUtil.projectDir);
        StorageUtil.createDirectory(StorageUtil.dcimDir);
        StorageUtil.createSubDirs();
        StorageUtil.createEfsDirs();
        StorageUtil.ensureMarkerFile();
    }

    static void extractEffectAssets(Context context) {
        QditorData.initFontNames(context);
        File effectClipsDir = new File(String.valueOf(StorageUtil.qditorDir) + "/" + "EffectClips");
        // Each of the four asset groups is extracted only when its folder under qditorDir is
        // missing. Once a folder exists, its contents are not refreshed from the APK.
        if (!effectClipsDir.exists()) {
            // Files are written under baseDir with their full "assets/..." entry path, while the
            // existence check looks under qditorDir.
            extractAssets(context, String.valueOf(StorageUtil.qditorSubPath) + "EffectClips", StorageUtil.baseDir);
        }
        File effectDataDir = new File(String.valueOf(StorageUtil.qditorDir) + "/" + "EffectData");
        if (!effectDataDir.exists()) {
            extractAssets(context, String.valueOf(StorageUtil.qditorSubPath) + "EffectData", StorageUtil.baseDir);
        }
        File bgMusicDir = new File(String.valueOf(StorageUtil.qditorDir) + "/" + "BackgroundMusic");
        if (!bgMusicDir.exists()) {
            extractAssets(context, String.valueOf(StorageUtil.qditorSubPath) + "BackgroundMusic", StorageUtil.baseDir);
        }
        File animDir = new File(String.valueOf(StorageUtil.qditorDir) + "/" + "EffectAnimation");
        if (!animDir.exists()) {
            extractAssets(context, String.valueOf(StorageUtil.qditorSubPath) + "EffectAnimation", StorageUtil.baseDir);
        }
    }
}
