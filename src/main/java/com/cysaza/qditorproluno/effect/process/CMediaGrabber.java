package com.cysaza.qditorproluno.effect.process;

import android.graphics.Bitmap;

/**
 * Base of the media grabbers. staticImage tells that a source is open, so seeking and playing act
 * only while it is set; videoAvailable starts true and is cleared for good once a source fails.
 * duration is in ms. The natives keep the per-clip video screen slots of the renderer.
 */
public abstract class CMediaGrabber {
	boolean staticImage = false;
	boolean videoAvailable = true;
	long duration = 0;
	public boolean loaded = false;
	public String filePath = "";

	/**
	 * info[0] is 1 when valid, info[1] the duration in ms, info[4] the rotation in degrees; a zero
	 * in info[5] or info[6] marks the video unplayable.
	 */
	public static native int nativeGetVideoInfo(String path, int[] info);

	/**
	 * info[0] is 1 when valid; a zero in info[2] marks the audio unplayable.
	 */
	public static native int nativeGetAudioInfo(String path, int[] info);

	native int createVideoScreenInfo(float left, float top, float right,
			float bottom, boolean keepAspect);

	native int deleteVideoScreenInfo(int index);

	native int nativeSetCropRect(int index, int width, int height,
			int cropLeft, int cropRight, int cropTop, int cropBottom,
			int colorFormat);

	native int nativeDrawBuffer(int index, byte[] data, int size,
			int rotation, int windowMode, int autoRotate);

	native int nativeGetRGBThumb(Bitmap bitmap, int bitmapWidth,
			int bitmapHeight, byte[] data, int size, int frameWidth,
			int frameHeight, int cropLeft, int cropRight, int cropTop,
			int cropBottom, int colorFormat);

	/**
	 * Seeks the open source to time in ms; a negative result means it did not seek.
	 */
	public abstract int seek(long time);

	public abstract void setPlaying(boolean resume, long time);

	public int loadSource(String path, long time) {
		filePath = path;
		loaded = true;
		staticImage = true;
		return 0;
	}

	public int unload() {
		loaded = false;
		staticImage = false;
		return 0;
	}

	/**
	 * Seeks to time and returns it, or -1 when the source could not seek.
	 */
	public long getFrameTime(long time) {
		if (seek(time) < 0)
			return -1;
		return time;
	}

	public long getDuration() {
		return duration;
	}

	public long prepareFrame() {
		return loaded ? 0 : -1;
	}

	public void stopPlayback() {
		setPlaying(false, 0);
	}
}
