package com.cysaza.qditorproluno.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.cysaza.qditorproluno.audio.RenderUtil;

import java.io.File;

/**
 * One exported video file. Built off the UI thread, since it reads the video for its length and
 * thumbnail.
 */
public class Project {
	public String path;
	/** The file name without its extension. */
	public String name;
	/** The file's modification day, yyyy-MM-dd. */
	public String date;
	/** In milliseconds, 0 when the file cannot be read. */
	public long duration;
	/** Null when no frame can be taken. */
	public Bitmap thumbnail;

	public Project(Context context, File file) {
		path = file.getAbsolutePath();
		name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		date = RenderUtil.formatDate(file.lastModified());
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (value != null) {
				duration = Long.parseLong(value);
			}
		} catch (Exception e) {
		}
		try {
			retriever.release();
		} catch (Exception e) {
		}
		thumbnail = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
	}

	/**
	 * The duration as mm:ss.
	 */
	public String getDurationText() {
		return String.format("%02d:%02d", duration / 60000, (duration % 60000) / 1000);
	}
}
