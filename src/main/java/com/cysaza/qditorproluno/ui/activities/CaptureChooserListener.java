/*
 * Handles the three choices of the capture dialog: photo, video or audio recording. Photo and
 * video follow the same path. They resolve a capture app, reserve a MediaStore entry under
 * DCIM/Camera when external storage is available, store its uri and file path on the host
 * activity, and launch the app with request code 1 or 2. Recording instead stops the shared player
 * and opens a recording dialog.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.ui.dialogs.CameraCaptureDialog;
import com.cysaza.qditorproluno.ui.dialogs.CameraCaptureListener;
import com.cysaza.qditorproluno.ui.dialogs.RecordDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reaches the real activity through the edit menu listener's activity field, for the package
 * manager, the storage check and the capture fields it writes.
 */
class CaptureChooserListener implements CameraCaptureListener {
    CaptureChooserListener(EditMenuClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onPhoto(CameraCaptureDialog dialog) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = activity.activity.getPackageManager();
        // The first matching app is pinned by class name, so no chooser appears. With no matching
        // app, nothing is launched.
        List<ResolveInfo> list = packageManager.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            return;
        }
        ResolveInfo best = list.get(0);
        cameraIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // Without external storage, or when the MediaStore insert fails, pendingUri and
        // cameraOutputPath both end up null and the capture app is launched without EXTRA_OUTPUT.
        if (activity.activity.isExternalStorageAvailable()) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
            StorageUtil.createDirectory(path);
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale. The name
            // is yyyyMMdd_HHmmss plus .jpg, so two photos taken within the same second get the
            // same path.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String fileDate = sdf.format(new Date());
            activity.activity.cameraOutputPath = path + fileDate + ".jpg";
            String title = fileDate + ".jpg";
            // TITLE gets the bare file name and DATA the full planned path; the uri returned by
            // insert is what the capture app is told to write to.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DATA, activity.activity.cameraOutputPath);
            try {
                activity.activity.pendingUri = activity.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.activity.pendingUri);
            } catch (Exception e) {
                // Any failure of insert or putExtra is logged, and both fields are cleared so the
                // path set above is not left without a matching uri.
                Logger.logError(activity.activity.logTag, "photo capture exception", e);
                activity.activity.pendingUri = null;
                activity.activity.cameraOutputPath = null;
            }
        } else {
            activity.activity.pendingUri = null;
            activity.activity.cameraOutputPath = null;
        }
        // Request code 1 marks a photo result; onVideo runs the same flow with 2.
        activity.activity.startActivityForResult(cameraIntent, 1);
    }

    @Override
    public void onVideo(CameraCaptureDialog dialog) {
        // Mirrors onPhoto with the video capture action, the video MediaStore table and an .mp4
        // name; only these and the request code differ.
        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        PackageManager packageManager = activity.activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            return;
        }
        ResolveInfo best = list.get(0);
        cameraIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        if (activity.activity.isExternalStorageAvailable()) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
            StorageUtil.createDirectory(path);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String fileDate = sdf.format(new Date());
            activity.activity.cameraOutputPath = path + fileDate + ".mp4";
            String title = fileDate + ".mp4";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, title);
            values.put(MediaStore.Video.Media.DATA, activity.activity.cameraOutputPath);
            try {
                activity.activity.pendingUri = activity.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.activity.pendingUri);
            } catch (Exception e) {
                Logger.logError(activity.activity.logTag, "video capture exception", e);
                activity.activity.pendingUri = null;
                activity.activity.cameraOutputPath = null;
            }
        } else {
            activity.activity.pendingUri = null;
            activity.activity.cameraOutputPath = null;
        }
        activity.activity.startActivityForResult(cameraIntent, 2);
    }

    @Override
    public void onRecord(CameraCaptureDialog dialog) {
        // The shared player is stopped before the recording dialog is shown.
        QditorApplication.cPlayer.stop();
        RecordDialog rd = new RecordDialog(activity.activity);
        rd.show();
    }

    final EditMenuClickListener activity;
}
