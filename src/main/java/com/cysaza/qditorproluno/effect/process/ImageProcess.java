package com.cysaza.qditorproluno.effect.process;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cysaza.qditorproluno.core.model.BmpImage;

/**
 * The brush effects of the photo editor, applied in place to a mutable bitmap over the area that
 * image describes: applyEffect is the natural colour effect, applyEffectWithIntensity the mosaic
 * with intensity as the block size in pixels.
 */
public class ImageProcess {

	/**
	 * Natural colour: saturation raised by a third and contrast by a tenth.
	 */
	public static void applyEffect(Bitmap bitmap, BmpImage image) {
		int w = Math.min(bitmap.getWidth(), image.width);
		int h = Math.min(bitmap.getHeight(), image.height);
		if (w <= 0 || h <= 0)
			return;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			Color.colorToHSV(c, hsv);
			hsv[1] = Math.min(1f, hsv[1] * 4 / 3);
			hsv[2] = Math.max(0f, Math.min(1f, (hsv[2] - 0.5f) * 1.1f + 0.5f));
			pixels[i] = Color.HSVToColor(Color.alpha(c), hsv);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Mosaic: each intensity × intensity block takes the average colour of its pixels.
	 */
	public static void applyEffectWithIntensity(Bitmap bitmap, BmpImage image, int intensity) {
		int w = Math.min(bitmap.getWidth(), image.width);
		int h = Math.min(bitmap.getHeight(), image.height);
		int block = Math.max(intensity, 1);
		if (w <= 0 || h <= 0)
			return;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y += block) {
			for (int x = 0; x < w; x += block) {
				int bw = Math.min(block, w - x), bh = Math.min(block, h - y);
				long a = 0, r = 0, g = 0, b = 0;
				for (int j = y; j < y + bh; j++) {
					for (int i = x; i < x + bw; i++) {
						int c = pixels[j * w + i];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
					}
				}
				int n = bw * bh;
				int avg = Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
				for (int j = y; j < y + bh; j++) {
					for (int i = x; i < x + bw; i++)
						pixels[j * w + i] = avg;
				}
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
