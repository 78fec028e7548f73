/*
 * Downloads files over HTTP in two ways: by enqueuing a request with the system DownloadManager,
 * or by streaming a GIF straight into the gifs directory. Both reject target files whose canonical
 * path falls outside the intended directory. queryDownload reads progress into a DownloadProgress
 * using the manager stored by downloadFile, so downloadFile must run first.
 */
package com.cysaza.qditorproluno.efs;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	public static DownloadManager downloadManager;
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved; the separator
	 * suffix keeps /a/bc from counting as inside /a/b. Any IOException counts as outside.
	 */
	private static boolean isInside(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Sends a HEAD request and returns the server's Content-Length, which is -1 when unknown; any
	 * failure returns 5 MB (5242880) instead.
	 */
	public static int getContentLength(String url) {
	    HttpURLConnection conn = null;
		try {
			URL entryURL = new URL(url);
			conn = (HttpURLConnection) entryURL.openConnection();
		    conn.setRequestMethod("HEAD");
		    InputStream raw = conn.getInputStream();
		    int length = conn.getContentLength();
		    raw.close();
		    return length;
		} 
	    catch (Exception e) {
			return 5*1024*1024;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static synchronized long downloadFile(Context context, String url, String targetDirPath, String fileName){		
		Logger.logWarning("DownloadUtil", "DownloadUtil downloadFile s");
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		Request request = new Request(uri);
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI |  Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
		File targetDir = new File(targetDirPath);

		if (!targetDir.exists())
			targetDir.mkdirs();
		File targetFile = new File(targetDir.getAbsolutePath() + "/" + fileName);
		if (!isInside(targetDir, targetFile)) {
			return -1;
		}
		if (targetFile.exists()) {
			targetFile.delete();
		}
		request.setDestinationUri(Uri.fromFile(targetFile));
		request.setTitle(fileName);
		Logger.logWarning("DownloadUtil", "DownloadUtil downloadFile e");
		long nReturn = -1;
		try {
			nReturn = downloadManager.enqueue(request);
		} catch (Exception e) {
			Logger.logWarning("DownloadUtil",
					"downloadManager.enqueue catch err", e);
		}
		return nReturn;
	}
	
	public static String downloadGifFile(DownloadTask item) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			if (item.path.startsWith("images")) {
				item.path = "http://www.materials.example/" + item.path;
			} else if(!item.path.startsWith("http://") && !item.path.startsWith("https://")) {
				item.path = "http://" + item.path;
			}
			URL url = new URL(item.path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");

			inputStream = conn.getInputStream();
        	File gifsDir = new File(StorageUtil.gifsDir);
        	if (!gifsDir.exists()) {
        		gifsDir.mkdirs();
        	}  
			File file = new File(StorageUtil.gifsDir, item.name + ".gif");
			if (!isInside(gifsDir, file)) {
				inputStream.close();
				return null;
			}
			outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int ch = -1;
			while ((ch = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, ch);
			}

			inputStream.close();
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, so the streams are released even when an exception skips the
			// closes above.
			StorageUtil.closeQuietly(inputStream);
			StorageUtil.closeQuietly(outputStream);
		}
		return StorageUtil.gifsDir + File.separator + item.name + ".gif";
	}
	
	/**
	 * Copies bytes so far, total size and status from the first matching row. Leaves progress
	 * unchanged when no row matches, and sets error on any exception, including a null
	 * downloadManager.
	 */
	public static void queryDownload(Query query, DownloadProgress progress) {
		Cursor curInfo = null;
		try {
			curInfo = downloadManager.query(query);
			if (curInfo != null && curInfo.moveToFirst()) {
				progress.bytesSoFar = curInfo.getInt(curInfo
						.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				progress.totalSize = curInfo.getInt(curInfo
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				progress.status = curInfo.getInt(curInfo
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} catch (Exception e) {
			progress.error = true;
		} finally {
			if (curInfo != null) {
				curInfo.close();
			}
		}
	}
	
}
