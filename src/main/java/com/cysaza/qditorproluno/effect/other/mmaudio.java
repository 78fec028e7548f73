package com.cysaza.qditorproluno.effect.other;

import com.cysaza.qditorproluno.core.model.TrackInfo;

/**
 * PCM helpers for 16-bit little-endian samples at fmt's sample rate, with fmt.blockAlign bytes a
 * frame; lengths are in bytes. Results are clipped to the 16-bit range.
 */
public class mmaudio {

	/**
	 * Adds b into a. Past lenA, a counts as silence. Returns the new valid length of a.
	 */
	public static int mix(TrackInfo fmt, byte[] a, byte[] b, int lenA, int lenB) {
		int len = Math.min(Math.max(lenA, lenB), a.length);
		for (int i = 0; i + 1 < len; i += 2) {
			int sa = i + 1 < lenA ? sample(a, i) : 0;
			int sb = i + 1 < lenB ? sample(b, i) : 0;
			put(a, i, sa + sb);
		}
		return len;
	}

	/**
	 * volume is in percent: 100 keeps the samples as they are.
	 */
	public static void applyVolume(TrackInfo fmt, byte[] src, byte[] dst, int len, long volume) {
		if (volume == 100 && src == dst)
			return;
		for (int i = 0; i + 1 < len; i += 2)
			put(dst, i, (int) (sample(src, i) * volume / 100));
	}

	/**
	 * Ramps up over the first second of the clip; pos is the time of the first sample in the clip.
	 */
	public static void applyFadeIn(TrackInfo fmt, byte[] src, byte[] dst, int len, long duration, long pos) {
		int rate = fmt != null && fmt.sampleRate > 0 ? fmt.sampleRate : 44100;
		int frame = fmt != null && fmt.blockAlign > 0 ? fmt.blockAlign : 4;
		for (int i = 0; i + 1 < len; i += 2) {
			long t = pos + (long) (i / frame) * 1000 / rate;
			int s = sample(src, i);
			if (t < 1000)
				s = (int) (s * Math.max(t, 0) / 1000);
			put(dst, i, s);
		}
	}

	/**
	 * Ramps down over the last second of the clip.
	 */
	public static void applyFadeOut(TrackInfo fmt, byte[] src, byte[] dst, int len, long duration, long pos) {
		int rate = fmt != null && fmt.sampleRate > 0 ? fmt.sampleRate : 44100;
		int frame = fmt != null && fmt.blockAlign > 0 ? fmt.blockAlign : 4;
		for (int i = 0; i + 1 < len; i += 2) {
			long left = duration - (pos + (long) (i / frame) * 1000 / rate);
			int s = sample(src, i);
			if (left < 1000)
				s = (int) (s * Math.max(left, 0) / 1000);
			put(dst, i, s);
		}
	}

	private static int sample(byte[] buf, int i) {
		return (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
	}

	private static void put(byte[] buf, int i, int s) {
		if (s > 32767)
			s = 32767;
		else if (s < -32768)
			s = -32768;
		buf[i] = (byte) s;
		buf[i + 1] = (byte) (s >> 8);
	}
}
