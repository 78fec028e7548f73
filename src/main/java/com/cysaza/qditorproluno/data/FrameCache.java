/*
 * Holds one cached frame as a bitmap and/or encoded bytes, along with its time range, size, sample
 * size and last access time.
 */
package com.cysaza.qditorproluno.data;

import android.graphics.Bitmap;

import com.cysaza.qditorproluno.audio.BitmapUtils;

public class FrameCache {
	public Bitmap bitmap;
	public byte[] encodedData;
	public long startTime;
	public long endTime;
	public int width;
	public int height;
	public int sampleSize;
	public long lastAccessTime;
	
	public FrameCache() {
		bitmap = null;
		encodedData = null;
		lastAccessTime = 0;
	}
	
	/**
	 * Recycles the bitmap through BitmapUtils before dropping it. The time range, dimensions and
	 * sample size are kept.
	 */
	public void clear() {
		if (bitmap != null) {
			BitmapUtils.recycle(bitmap);
			bitmap = null;
		}
		encodedData = null;
		lastAccessTime = 0;
	}
}
