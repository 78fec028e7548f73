/*
 * Downloads an upgrade package on a background thread. It first deletes any previously saved file,
 * then streams the URL into upgrade.apk under StorageUtil.storageRoot and reports the running byte
 * count after each chunk. At the end it either launches the package installer or deletes the
 * partial file. The owner's downloading flag is checked between reads as a stop signal. Failures
 * post message code 50 through the owner's handler instead of throwing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class ApkDownloadThread extends Thread
{

  final ApkDownloadDialog owner;
  private final String url;

  ApkDownloadThread(ApkDownloadDialog apkdownloaddialog, String s)
  {
    owner = apkdownloaddialog;
    url = s;
  }

  @Override
  public void run()
  {
    // getApkPath must not return null, because isEmpty is called on its result directly.
    String s = UpgradeManager.getApkPath(owner.context);
    File oldFile = null;
    if (!s.isEmpty())
    {
      oldFile = new File(s);
    }
    if (oldFile != null && oldFile.exists())
    {
      oldFile.delete();
    }
    String apkPath;
    InputStream inputstream = null;
    FileOutputStream fileoutputstream = null;
    try
    {
      inputstream = (new URL(url)).openConnection().getInputStream();
      // The buffer holds 1 MiB. For example, reads of 1048576, 1048576 and 524288 bytes report
      // progress 1048576, 2097152 and 2621440.
      byte[] buffer = new byte[1048576];
      apkPath = (new StringBuilder(String.valueOf(StorageUtil.storageRoot))).append("upgrade.apk").toString();
      File file = new File(apkPath);
      if (file.exists())
      {
        file.delete();
      }
      file.createNewFile();
      fileoutputstream = new FileOutputStream(file);
      int i = 0;
      do
      {
        int j = inputstream.read(buffer, 0, 1048576);
        // The flag is checked after each read, so on a stop the chunk just read is dropped rather
        // than written.
        if (j == -1 || owner.downloading)
        {
          break;
        }
        i += j;
        fileoutputstream.write(buffer, 0, j);
        owner.sendProgress(i);
        Thread.sleep(1L);
      } while (true);
      inputstream.close();
      fileoutputstream.flush();
      fileoutputstream.close();
    }
    catch (Exception exception)
    {
      // Either stream may still be null here. The return also keeps apkPath definitely assigned
      // for the code below, under Java's definite-assignment rule.
      StorageUtil.closeQuietly(inputstream);
      StorageUtil.closeQuietly(fileoutputstream);
      Message message = owner.handler.obtainMessage();
      message.what = 50;
      owner.handler.sendMessage(message);
      return;
    }
    // The path is recorded whether the download finished or was stopped. A later run checks that
    // the file exists before deleting it, so a removed partial file does no harm.
    UpgradeManager.saveApkPath(owner.context, apkPath);
    File apkFile = new File(apkPath);
    // A false flag means the loop ended at end of stream rather than on a stop request.
    if (!owner.downloading)
    {
      if (apkFile.exists())
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
        // The callback is optional and runs only when the installer was actually launched.
        if (owner.callback != null)
        {
          owner.callback.onDone();
        }
      }
      owner.cancel();
    } else
    if (apkFile.exists())
    {
      // On a stop the partial download is removed, and neither the installer nor the callback
      // runs.
      apkFile.delete();
    }
    // Clears the stop request once the file has been handled.
    owner.downloading = false;
  }
}
