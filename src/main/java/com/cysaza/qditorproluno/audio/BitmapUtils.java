/*
 * Wraps Android bitmap creation, decoding, copying, scaling and saving. The guarded calls log
 * out-of-memory errors and exceptions and yield null instead of throwing. Paths that begin with
 * StorageUtil.qditorSubPath are read from the app's assets through QditorData.appContext; other
 * paths are decoded from the file system with a sample size derived from the image's bounds.
 * Derived-bitmap helpers pass their result through checkNew, so the result is never the source
 * object itself. The load-and-copy helpers return mutable RGB_565 bitmaps after recycling the
 * decoded original.
 */
package com.cysaza.qditorproluno.audio;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.cysaza.qditorproluno.data.QditorData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {
	private static final String LOG_TAG = "BitmapWrapper";
	/**
	 * Compression quality on the 0 to 100 scale that saveJpeg passes to Bitmap.compress.
	 */
	private static final int JPEG_QUALITY = 90;

	/**
	 * False for null and for a bitmap already recycled; the copy, crop, scale and matrix helpers
	 * refuse any input that fails this check.
	 */
	public static boolean isUsable(final Bitmap b) {
		return ((null == b) ? false : !b.isRecycled());
	}

	public static void recycle(final Bitmap b) {
		if (isUsable(b)) {
			b.recycle();
		}
	}

	/**
	 * @return bNew, or a mutable copy of bOld if both are the same object
	 *         (null if that copy failed)
	 */
	private static Bitmap checkNew(final Bitmap bNew, final Bitmap bOld) {
		// Bitmap.createBitmap and createScaledBitmap may return the source object itself when
		// nothing changes. Copying it here means a caller that later recycles or draws into the
		// result does not touch the source. An out-of-memory error falls through to the final
		// null.
		if (bNew == bOld) {
			if (null != bOld) {
				try {
					return bOld.copy(bOld.getConfig(), true);
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "checkNew error", e);
				} catch (Exception e) {
					Log.e(LOG_TAG, "checkNew exception", e);
					return null;
				}
			}
			return null;
		}
		return bNew;
	}

	/**
	 * Defaults to RGB_565, which uses two bytes per pixel.
	 */
	public static Bitmap createBlank(int width, int height) {
		return createBlank(width, height, Config.RGB_565);
	}

	@Deprecated
	public static Bitmap createBlank2(int width, int height, Config config) {
		return createBlank(width, height, config);
	}

	/**
	 * Returns null instead of throwing when allocation fails or the size or config is rejected,
	 * for example a width of zero.
	 */
	public static Bitmap createBlank(int width, int height, Config config) {
		Bitmap bNew = null;
		try {
			bNew = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "createBitmap error", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "createBitmap exception", e);
		}
		return bNew;
	}

	/**
	 * Decodes the resource, then makes a mutable RGB_565 copy; the decoded original is recycled
	 * once that is done, so the caller owns only the returned bitmap. Returns null when decoding
	 * yields nothing.
	 */
	public static Bitmap decodeResourceCopy(Resources res, int resourceId) {
		Bitmap bNew = null;
		final Bitmap bOrig = BitmapFactory.decodeResource(res, resourceId);

		if (null != bOrig) {
			try {
				bNew = bOrig.copy(Config.RGB_565, true);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "Bitmap copy error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Bitmap copy exception", e);
				return bNew;
			}

			// check that the copy succeeded (otherwise try explicitly
			// rendering)
			if (null == bNew) {
				// A null copy means the copy ran out of memory. Drawing the original onto a fresh
				// blank RGB_565 bitmap with filtering produces the same result another way, and
				// the result stays null if that allocation fails too.
				bNew = createBlank(bOrig.getWidth(), bOrig.getHeight());
				if (null != bNew) {
					final Canvas cNew = new Canvas(bNew);
					final Paint p = new Paint();
					p.setFilterBitmap(true);
					cNew.drawBitmap(bOrig, 0f, 0f, p);
				}
			}

			recycle(bOrig);
		}

		return bNew;
	}

	/**
	 * Unlike decodeResourceCopy, returns the decoded bitmap as it is, with no copy or config
	 * change.
	 */
	public static Bitmap decodeResource(Resources res, int resourceId) {
		Bitmap bNew = null;

		try {
			bNew = BitmapFactory.decodeResource(res, resourceId);
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "decodeResource error", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "decodeResource exception", e);
		}

		return bNew;
	}

	public static Bitmap copy(final Bitmap bSrc) {
		Bitmap bNew = null;

		if (isUsable(bSrc)) {
			try {
				// createBitmap(Bitmap) may return bSrc unchanged, and checkNew replaces that case
				// with a mutable copy.
				bNew = Bitmap.createBitmap(bSrc);
				bNew = checkNew(bNew, bSrc);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "createBitmap error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "createBitmap exception", e);
			}
		} else {
			Log.e(LOG_TAG, "createBitmap invalid input");
		}

		return bNew;
	}

	// pre: (0 <= left <= right <= 1) and (0 <= top <= bottom <= 1)
	public static Bitmap cropCopy(Bitmap bSrc, float left, float top,
			float right, float bottom) {
		Bitmap bNew = null;

		if (isUsable(bSrc)) {
			try {
				final int width = bSrc.getWidth();
				final int height = bSrc.getHeight();

				// Fractions are scaled by the source size and truncated. A 200x100 source with
				// left 0.25, right 0.75, top 0 and bottom 0.5 gives x 50, y 0, width 100 and
				// height 50. Equal left and right give width 0, which makes createBitmap throw;
				// that is logged and the result is null.
				bNew = Bitmap.createBitmap(bSrc, (int) (width * left),
						(int) (height * top), (int) (width * (right - left)),
						(int) (height * (bottom - top)));
				bNew = checkNew(bNew, bSrc);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "createCroppedBitmap error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "createCroppedBitmap exception", e);
			}

		} else {
			Log.e(LOG_TAG, "croppedBitmap invalid input");
		}

		return bNew;
	}

	/**
	 * Applies the matrix to the x, y, width, height region of the source, filtering when asked,
	 * with the same null-on-failure rules as copy.
	 */
	public static Bitmap copyWithMatrix(final Bitmap bSrc, final int x,
			final int y, final int width, final int height,
			final Matrix matrix, final boolean filter) {
		Bitmap bNew = null;

		if (isUsable(bSrc)) {
			try {
				bNew = Bitmap.createBitmap(bSrc, x, y, width, height, matrix,
						filter);
				bNew = checkNew(bNew, bSrc);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "createBitmap memory error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "createBitmap exception", e);
			}
		} else {
			Log.e(LOG_TAG, "createBitmap invalid input");
		}

		return bNew;
	}

	public static Bitmap scale(final Bitmap bSrc, final int dstWidth,
			final int dstHeight, final boolean filter) {
		Bitmap bNew = null;

		if (isUsable(bSrc)) {
			try {
				// createScaledBitmap can hand back the source when the size already matches, so
				// checkNew turns that case into a copy.
				bNew = Bitmap.createScaledBitmap(bSrc, dstWidth, dstHeight,
						filter);
				bNew = checkNew(bNew, bSrc);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "createScaledBitmap error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "createScaledBitmap exception", e);
			}
		} else {
			Log.e(LOG_TAG, "createScaledBitmap invalid input");
		}

		return bNew;
	}

	/**
	 * Loads through loadSampled at sample 1, which for a non-asset path means loadScaled against a
	 * 1280-pixel target. It then converts to a mutable RGB_565 bitmap, with the same
	 * copy-or-redraw fallback as decodeResourceCopy.
	 */
	public static Bitmap loadCopy(final String fullFilePath) {
		Bitmap bNew = null;

		final Bitmap bOrig = loadSampled(fullFilePath, 1);
		if (null != bOrig) {
			try {
				bNew = bOrig.copy(Config.RGB_565, true);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "Bitmap copy error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Bitmap copy exception", e);
				return bNew;
			}

			// check that the copy succeeded (otherwise try explicitly
			// rendering)
			if (null == bNew) {
				bNew = createBlank(bOrig.getWidth(), bOrig.getHeight());
				if (null != bNew) {
					final Canvas cNew = new Canvas(bNew);
					final Paint p = new Paint();
					p.setFilterBitmap(true);
					cNew.drawBitmap(bOrig, 0f, 0f, p);
				}
			}

			recycle(bOrig);
		}

		return bNew;
	}

	public static Bitmap loadSampled(final String fullFilePath, final int sample) {
		Bitmap bitmap = null;

		if (null != fullFilePath) {
			boolean isAsset = false;
			// The prefix must appear at index 0; a path that contains it anywhere else is treated
			// as a file path.
			if (fullFilePath.indexOf(StorageUtil.qditorSubPath) == 0) {
				isAsset = true;
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			options.inPurgeable = true;

			if (isAsset) {
				AssetManager assetManager = QditorData.appContext.getAssets();
				InputStream istr = null;
				try {
					// The path is passed unchanged as the asset name. The stream is closed in
					// finally whether or not decoding succeeded.
					istr = assetManager.open(fullFilePath,
							AssetManager.ACCESS_BUFFER);
					bitmap = BitmapFactory.decodeStream(istr, null, options);
				} catch (Exception e) {
					Log.e(LOG_TAG, "BitmapFromFile exception", e);
					bitmap = null;
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "BitmapFromFile error", e);
					bitmap = null;
				} finally {
					if (istr != null) {
						try {
							istr.close();
						} catch (IOException e) {
							Log.e(LOG_TAG, "BitmapFromFile exception", e);
						}
					}
				}
			} else {
				// The sample argument is not used on this branch: file paths are sized by
				// loadScaled against a 1280-pixel width with no height target.
				bitmap = loadScaled(fullFilePath, 1280, 0);
			}
		}

		return bitmap;
	}

	public static Bitmap loadScaled(final String fullFilePath, int dstWidth,
			int dstHeight) {
		int sample;
		Bitmap bitmap = null;

		// Asset paths go back to loadSampled, which opens them from assets and does not call here
		// for them, so the two methods do not recurse endlessly.
		if (fullFilePath.indexOf(StorageUtil.qditorSubPath) == 0) {
			bitmap = loadSampled(fullFilePath, 1);
		} else {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the header to fill outWidth and outHeight, without
			// allocating pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(fullFilePath, options);
			final int sbw = options.outWidth;
			final int sbh = options.outHeight;
			if ((sbw > dstWidth) || (sbh > dstHeight)) {
				// A zero target leaves that side unconstrained, so the larger source side is
				// compared with the larger target: 4000x3000 against 1280 and 0 gives 4000 / 1280
				// = 3. With both targets set, the smaller per-side ratio is used, so the side
				// closer to its target decides.
				if ((0 == dstWidth) || (0 == dstHeight)) {
					final int dst = Math.max(dstWidth, dstHeight);
					final int src = Math.max(sbw, sbh);
					sample = (src > dst) ? (src / dst) : 1;
				} else {
					sample = Math.min((sbw / dstWidth), (sbh / dstHeight));
				}
			} else {
				sample = 1;
			}

			// Rounds down to an even number, so 3 becomes 2 and 1 becomes 0, which the next check
			// lifts back to 1.
			sample = (sample >> 1) << 1;
			if (sample < 1) {
				sample = 1;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			options.inPurgeable = true;
			options.inPreferQualityOverSpeed = true;

			try {
				bitmap = BitmapFactory.decodeFile(fullFilePath, options);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "BitmapFromFile error", e);
				bitmap = null;
			} catch (Exception e) {
				Log.e(LOG_TAG, "BitmapFromFile exception", e);
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * Decodes only the first length bytes of rawData with the given sample size. Returns null for
	 * null data, undecodable bytes or a failure.
	 */
	public static Bitmap decodeBytes(final byte[] rawData, final int length,
			final int sample) {
		Bitmap bitmap = null;

		if (null != rawData) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;

			try {
				bitmap = BitmapFactory.decodeByteArray(rawData, 0, length, options);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "bitmapFromBuffer error", e);
			} catch (Exception e) {
				Log.e(LOG_TAG, "bitmapFromBuffer exception", e);
			}
		}

		return bitmap;
	}

	/**
	 * Fills a new bitmap from raw pixel bytes laid out for config. If the array holds fewer bytes
	 * than the bitmap needs, copyPixelsFromBuffer throws and the result is null.
	 */
	public static Bitmap fromRawBuffer(final byte[] byteArray, final int width,
			final int height, final Config config) {
		Bitmap bitmap = null;

		try {
			bitmap = Bitmap.createBitmap(width, height, config);
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteArray));
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "createBitmap error", e);
			bitmap = null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "createBitmap exception", e);
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Stretches all of src over all of dst, so differing sizes are scaled. dst must be mutable for
	 * the Canvas, and a null on either side does nothing.
	 */
	public static void drawInto(final Bitmap src, final Bitmap dst) {
		if ((null != src) && (null != dst)) {
			final Canvas c = new Canvas(dst);
			final Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
			final Rect dstRect = new Rect(0, 0, dst.getWidth(), dst.getHeight());
			c.drawBitmap(src, srcRect, dstRect, null);
		}
	}

	/**
	 * Writes the bitmap as JPEG at JPEG_QUALITY, replacing any file at the path. A path that
	 * cannot be opened is only logged, and nothing reports the failure to the caller.
	 */
	public static void saveJpeg(final Bitmap bitmap,
			final String fullFilePathJpeg) {
		FileOutputStream fos = null;
		try {
			final File f = new File(fullFilePathJpeg);
			fos = new FileOutputStream(f);
			bitmap.compress(CompressFormat.JPEG, JPEG_QUALITY, fos);
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "saveBitmapToSdcard", e);
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "saveBitmapToSdcard", e);
				}
			}
		}
	}

	/**
	 * A null path yields null and asset paths go through loadCopy. File paths are decoded as
	 * ARGB_8888 at a sample chosen from dstSize, then converted to a mutable RGB_565 copy with the
	 * redraw fallback.
	 */
	public static Bitmap loadLarge(final String fullFilePath, final int dstSize) {
		Bitmap bNew = null;
		Bitmap bOrig = null;

		if (null == fullFilePath) {
			bNew = null;
		} else if (fullFilePath.indexOf(StorageUtil.qditorSubPath) == 0) {
			bNew = loadCopy(fullFilePath);
		} else {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			try {
				BitmapFactory.decodeFile(fullFilePath, options);
			} catch (OutOfMemoryError e) {
				return bNew;
			}

			final int srcWidth = options.outWidth;
			final int srcHeight = options.outHeight;
			if ((srcWidth >= dstSize) || (srcHeight >= dstSize)) {
				// Both divisions are integer divisions done before the float conversion, so
				// fractions are dropped: 4000x3000 with dstSize 1024 gives 3 and 2.
				final float wS = srcWidth / dstSize;
				final float hS = srcHeight / dstSize;
				final float iS = (wS > hS) ? wS : hS;
				int sample = (int) iS;

				// round up to an even sample size
				if (sample < 1) {
					sample = 1;
				} else {
					// Adding one and then clearing the low bit rounds odd ratios up and leaves
					// even ones: 3 becomes 4, 2 stays 2 and 1 becomes 2. With ratio 3, the
					// 4000x3000 image decodes at about 1000x750.
					sample++;
					sample = (sample >> 1) << 1;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				options.inPreferredConfig = Config.ARGB_8888;

				try {
					bOrig = BitmapFactory.decodeFile(fullFilePath, options);
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "LoadBigBitmap error", e);
					bOrig = null;
				} catch (Exception e) {
					Log.e(LOG_TAG, "LoadBigBitmap exception", e);
					return bNew;
				}
			} else {
				// An image smaller than dstSize on both sides is decoded at full size.
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;

				try {
					bOrig = BitmapFactory.decodeFile(fullFilePath, options);
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "LoadBigBitmap error", e);
					bOrig = null;
				} catch (Exception e) {
					Log.e(LOG_TAG, "LoadBigBitmap exception", e);
					return bNew;
				}
			}

			if (null != bOrig) {
				try {
					bNew = bOrig.copy(Config.RGB_565, true);
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "Bitmap copy error", e);
					bNew = null;
				} catch (Exception e) {
					Log.e(LOG_TAG, "Bitmap copy exception", e);
					return bNew;
				}

				// check that the copy actually worked
				if (null == bNew) {
					bNew = createBlank(bOrig.getWidth(), bOrig.getHeight());
					if (null != bNew) {
						final Canvas cNew = new Canvas(bNew);
						final Paint p = new Paint();
						p.setFilterBitmap(true);
						cNew.drawBitmap(bOrig, 0f, 0f, p);
					}
				}

				recycle(bOrig);
			}
		}

		return bNew;
	}
}
