/*
 * Wraps a video file as a timeline clip. The constructor reads native video info, and
 * loadThumbnail finds or builds a cached 150x100 RGB_565 thumbnail in a folder keyed by sortOrder,
 * then sets maxTime, playEnd and duration. start loads the VideoGrabber and stop unloads it;
 * fillBuffer, seekVideo and getOutputOffset drive it in between, mapping a timeline position to a
 * source time as playStart + (position - startTime). These calls, setRotation and seekPlayback act
 * only while the file exists, the grabber is loaded and the clip is active, and syncToClip keeps a
 * linked FileBgmClip's timing and volume in step.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.process.CMediaGrabber;
import com.cysaza.qditorproluno.effect.process.VideoGrabber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class FileMovieClip extends FileClip {
	/**
	 * When true, loadThumbnail ignores an existing cache folder and regenerates; the
	 * thumbnail-enabled branch resets it to false.
	 */
	public boolean needsRefresh = false;
	/**
	 * Set from the non-positive result of getMediaFrameOf when generateThumbnail fails, and back
	 * to 0 when it succeeds.
	 */
	public int errorCode = 0;
	/**
	 * The four crop values are passed to BitmapUtils.cropCopy and to videoGrabber.loadMedia, and
	 * take effect only when cropEnabled is set.
	 */
	public float cropLeft = 0;
	public float cropRight = 0;
	public float cropTop = 0;
	public float cropBottom = 0;
	public boolean cropEnabled = false;
	public VideoGrabber videoGrabber = new VideoGrabber();
	/**
	 * start allocates this at design size and stop recycles its bitmap; while it holds a bitmap,
	 * loadThumbnail skips thumbnail work.
	 */
	public FrameCache previewFrame = new FrameCache();

	public FileMovieClip() {
		super(0, 0, 11);
	}

	public FileMovieClip(long start, long duration, String filePath) {
		super(start, duration, 11);

		this.sourcePath = filePath;

		// The values are used only when info[0] is 1: info[1] becomes maxTime, info[4] becomes
		// rotateAngle, and a zero in info[5] or info[6] marks the clip unplayable.
		int[] info = new int[7];
		CMediaGrabber.nativeGetVideoInfo(filePath, info);
		if (info.length > 0 && info[0] == 1) {
			this.maxTime = info[1];
			this.rotateAngle = info[4];
			if (info[5] == 0 || info[6] == 0)
				this.playable = false;
		}
	}

	/**
	 * The file name v<time>.thb is how loadThumbnail and getThumbnail recover maxTime later; for
	 * example, v12000.thb yields 12000. The folder is created with mkdir, which makes one level
	 * only.
	 */
	private void saveThumbnail(File folder, String cacheRoot, long time) {
		FileOutputStream fis = null;
		try {
			if (!folder.exists()) {
				folder.mkdir();
			}
			String filename = cacheRoot + "/v" + time + ".thb";

			// The shared buffer holds 150 * 100 pixels at two bytes each for RGB_565, so 30000
			// bytes.
			if (QditorData.decodeBuffer == null) {
				QditorData.decodeBuffer = new byte[30000];
			}
			fis = new FileOutputStream(filename);
			// A negative time from a failed generation writes a single byte, but the name still
			// records it, so later loads treat the folder as cached.
			if (this.maxTime < 0) {
				fis.write((int) time);
			} else {
				// With no thumbnail bitmap, decodeBuffer is written as it stands, holding whatever
				// an earlier call left in it.
				if (thumbnail.bitmap != null) {
					// Other configs are converted first so the bytes match the two-byte layout
					// that loadThumbnail reads back; if the copy runs out of memory, the buffer is
					// written unchanged.
					if (thumbnail.bitmap.getConfig() != Bitmap.Config.RGB_565) {
						Bitmap tempBitmap = null;
						try {
							tempBitmap = thumbnail.bitmap.copy(
									Bitmap.Config.RGB_565, true);
						} catch (OutOfMemoryError e) {
							Log.e("CFileMovieClip", "Bitmap copy", e);
						}
						if (tempBitmap != null) {
							tempBitmap.copyPixelsToBuffer(ByteBuffer
									.wrap(QditorData.decodeBuffer));
							BitmapUtils.recycle(tempBitmap);
						}
					} else {
						thumbnail.bitmap.copyPixelsToBuffer(ByteBuffer
								.wrap(QditorData.decodeBuffer));
					}
				}
				fis.write(QditorData.decodeBuffer);
			}
			fis.close();
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Grabs the frame at playStart at design size and reduces it to a 150x100 thumbnail, turned by
	 * tor degrees. Returns the positive length from getMediaFrameOf, which callers store as
	 * maxTime. On failure it returns -1, clears the thumbnail, zeroes duration and keeps the raw
	 * result in errorCode.
	 */
	private long generateThumbnail(int tor) {
		FrameCache frameCache = new FrameCache();
		// height is filled with designWidth and sampleSize with designHeight, and createBlank
		// takes them in that order; start and createBlankThumbnail use the same pairing.
		frameCache.height = RenderUtil.designWidth;
		frameCache.sampleSize = RenderUtil.designHeight;
		frameCache.bitmap = BitmapUtils.createBlank(frameCache.height,
				frameCache.sampleSize);
		thumbnail.height = 150;
		thumbnail.sampleSize = 100;
		long length = (int) videoGrabber.getMediaFrameOf(this.sourcePath,
				this.playStart, frameCache);
		if (length <= 0) {
			thumbnail.height = 0;
			thumbnail.sampleSize = 0;
			thumbnail.bitmap = null;
			duration = 0;
			errorCode = (int) length;
			length = -1;
		} else {
			// A crop is cut from the full frame before rotating, so fitting or extractThumbnail
			// works on the final orientation and yields 150x100.
			if (cropEnabled) {
				Bitmap tempBitmap = BitmapUtils.cropCopy(frameCache.bitmap,
						cropLeft, cropTop, cropRight, cropBottom);
				BitmapUtils.recycle(frameCache.bitmap);
				if (tor != 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(tor);
					Bitmap bm = BitmapUtils.copyWithMatrix(tempBitmap, 0, 0,
							tempBitmap.getWidth(), tempBitmap.getHeight(),
							matrix, false);
					BitmapUtils.recycle(tempBitmap);
					frameCache.bitmap = bm;
					frameCache.height = frameCache.bitmap.getWidth();
					frameCache.sampleSize = frameCache.bitmap.getHeight();
				} else {
					frameCache.bitmap = tempBitmap;
					frameCache.height = frameCache.bitmap.getWidth();
					frameCache.sampleSize = frameCache.bitmap.getHeight();
				}
				if (this.keepAspect)
					thumbnail.bitmap = fitBitmap(frameCache.bitmap, 150, 100);
				else
					thumbnail.bitmap = ThumbnailUtils.extractThumbnail(
							frameCache.bitmap, 150, 100);
			} else {
				// Without a crop, the frame is shrunk to 150x100 first and rotated after, so a 90
				// degree turn gives 100x150 unless keepAspect refits it; isThumbnailTurned relies
				// on this.
				if (tor == 0) {
					if (this.keepAspect)
						thumbnail.bitmap = fitBitmap(frameCache.bitmap, 150,
								100);
					else
						thumbnail.bitmap = ThumbnailUtils.extractThumbnail(
								frameCache.bitmap, 150, 100);
				} else {
					Bitmap tempBitmap = ThumbnailUtils.extractThumbnail(
							frameCache.bitmap, 150, 100);
					Matrix matrix = new Matrix();
					matrix.setRotate(tor);
					thumbnail.bitmap = BitmapUtils.copyWithMatrix(tempBitmap, 0,
							0, tempBitmap.getWidth(), tempBitmap.getHeight(),
							matrix, false);
					BitmapUtils.recycle(tempBitmap);
					if (this.keepAspect && thumbnail.bitmap != null) {
						Bitmap tempBitmap2 = fitBitmap(thumbnail.bitmap, 150,
								100);
						BitmapUtils.recycle(thumbnail.bitmap);
						thumbnail.bitmap = tempBitmap2;
					}
				}
			}
			errorCode = 0;
			// The design-size frame is only an intermediate and is cleared once the thumbnail
			// exists.
			frameCache.clear();
		}
		return length;
	}

	@Override
	public long mapPosition(long timeStamp, boolean isSeek) {
		// isSeek is ignored; the result is whatever the grabber reports for the given time.
		long pioneerPosition = videoGrabber.getFrameTime(timeStamp);
		return (int) pioneerPosition;
	}

	@Override
	public long fillBuffer(FrameCache fBuffer, long position, int speedLevel,
			boolean isPlayback) {
		// Example: startTime 5000, playStart 2000, position 6500 gives diff 1500 and source time
		// 3500. The return value is always 0.
		if (this.fileExists && this.videoGrabber.loaded && active) {
			long diff = position - startTime;
			long timeStamp = this.playStart + diff;
			this.videoGrabber.grabFrame(timeStamp, fBuffer,
					Integer.valueOf(speedLevel), isPlayback);
		}
		return 0;
	}

	/**
	 * Arguments come as left, top, right, bottom. The thumbnail is rebuilt at once with the stored
	 * rotateAngle. The cache folder key built in loadThumbnail does not include crop values.
	 */
	public void setCrop(float left, float top, float right, float bottom) {
		this.cropLeft = left;
		this.cropRight = right;
		this.cropTop = top;
		this.cropBottom = bottom;
		cropEnabled = true;
		generateThumbnail(rotateAngle);
	}

	@Override
	public void onRotationChanged(int degrees) {
		generateThumbnail(degrees);
	}

	@Override
	public void copyFrom(EffectClip src) {
		super.copyFrom(src);
		if (src instanceof FileMovieClip) {
			FileMovieClip fmc = (FileMovieClip) src;
			if (src.linked != null)
				this.linked = RenderUtil.copyEffect(src.linked, true, false);
			videoGrabber.loaded = fmc.videoGrabber.loaded;
			if (videoGrabber.loaded)
				videoGrabber.filePath = fmc.videoGrabber.filePath;
			if (linked != null) {
				// The cast relies on the link being a FileBgmClip, which is what loadThumbnail
				// creates.
				FileBgmClip fbc = (FileBgmClip) linked;
				fbc.volume = this.volume;
				fbc.fadeIn = this.fadeIn;
				fbc.fadeOut = this.fadeOut;
			}
			this.errorCode = fmc.errorCode;
			this.cropLeft = fmc.cropLeft;
			this.cropRight = fmc.cropRight;
			this.cropTop = fmc.cropTop;
			this.cropBottom = fmc.cropBottom;
			this.cropEnabled = fmc.cropEnabled;
		}
	}

	@Override
	public void transferXml(XmlSerializer serializer, XmlPullParser parser,
			boolean saveOrLoad) throws IOException {
		super.transferXml(serializer, parser, saveOrLoad);
		if (saveOrLoad) {
			serializer.startTag(null, "filemovieclip");
			serializer.attribute(null, "cropleft", String.valueOf(this.cropLeft));
			serializer.attribute(null, "cropright", String.valueOf(this.cropRight));
			serializer.attribute(null, "croptop", String.valueOf(this.cropTop));
			serializer.attribute(null, "cropbottom", String.valueOf(this.cropBottom));
			serializer.attribute(null, "iscrop", String.valueOf(this.cropEnabled));
			serializer.endTag(null, "filemovieclip");
		} else {
			try {
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						if (parser.getName().equals("filemovieclip")) {
							parser.require(XmlPullParser.START_TAG, null, "filemovieclip");
							String tempstr=null;
							if ((tempstr=parser.getAttributeValue(null, "cropleft")) != null) {
								this.cropLeft=Float.parseFloat(tempstr);
							}
							if ((tempstr=parser.getAttributeValue(null, "cropright")) != null) {
								this.cropRight=Float.parseFloat(tempstr);
							}
							if ((tempstr=parser.getAttributeValue(null, "croptop")) != null) {
								this.cropTop=Float.parseFloat(tempstr);
							}
							if ((tempstr=parser.getAttributeValue(null, "cropbottom")) != null) {
								this.cropBottom=Float.parseFloat(tempstr);
							}
							if ((tempstr=parser.getAttributeValue(null, "iscrop")) != null) {
								this.cropEnabled=Boolean.parseBoolean(tempstr);
							}
							// Consuming the children up to this element's own end tag leaves the
							// parser where the following require expects it.
							while (parser.next() != XmlPullParser.END_TAG) {
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									RenderUtil.skipElement(parser);
								}
							}
							parser.require(XmlPullParser.END_TAG, null, "filemovieclip");
							break;
						}else{
							RenderUtil.skipElement(parser);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * isSeek is true when isActiveAt(position) is false. After startPlayback, the grabber is given
	 * the clip's anchor pair, startTime and playStart.
	 */
	public void seekVideo(boolean isPlaying, long position) {
		if (this.fileExists && this.videoGrabber.loaded && active) {
			long diff = position - startTime;
			long timeStamp = this.playStart + diff;
			boolean isSeek = !isActiveAt(position);
			this.videoGrabber.startPlayback(isPlaying, isSeek, timeStamp);
			this.videoGrabber.position = startTime;
			this.videoGrabber.timestamp = playStart;
		}
	}

	@Override
	public long getOutputOffset(long i, int speedLevel) {
		if (this.fileExists && this.videoGrabber.loaded && active) {
			long diff = i - this.startTime;
			long timeStamp = this.playStart + diff;
			this.videoGrabber.configureFrame(timeStamp, speedLevel);
		}
		return 0;
	}

	@Override
	public void loadThumbnail() {
		if (!this.playable) {
			duration = -1;
		} else if (!isLoaded()) {
			File file = new File(this.sourcePath);
			this.fileExists = file.exists();
			if (this.fileExists) {
				// Cached thumbnails are kept in a folder named after a hash of the file and clip settings
				if (sortOrder == 0) {
					// Computed only while sortOrder is 0. A change to the path, modification time,
					// size, playStart or rotateAngle gives a new folder.
					sortOrder = (this.sourcePath + file.lastModified()
							+ file.length() + this.playStart + this.rotateAngle)
							.hashCode();
				}
				if (this.thumbnailEnabled && previewFrame.bitmap == null) {
					String dirPath = StorageUtil.workDir + "Thumbnail" + "/"
							+ sortOrder;
					File folder = new File(dirPath);
					if (folder.exists() && !needsRefresh) {
						File[] files = folder.listFiles();
						boolean found = false;
						// The first v*.thb entry wins; for example, v8000.thb sets maxTime to
						// 8000. Pixels are read only for a positive time, but a non-positive entry
						// still counts as found, so no regeneration is tried.
						for (int j = 0; j < files.length; j++) {
							String name = files[j].getName();
							if (name.endsWith(".thb") && name.startsWith("v")) {
								this.maxTime = Long.parseLong(name.substring(1,
										name.length() - 4));
								if (this.maxTime > 0) {
									dirPath = dirPath + "/" + name;
									thumbnail.height = 150;
									thumbnail.sampleSize = 100;
									try {
										FileInputStream fin = new FileInputStream(
												dirPath);
										// 150 * 100 * 2 = 30000 bytes, the same size saveThumbnail
										// writes.
										byte[] data = new byte[thumbnail.height
												* thumbnail.sampleSize * 2];
										fin.read(data);
										// A turned thumbnail is 100 wide and 150 high, so the blank
										// bitmap swaps its sides to match the stored pixels.
										if (isThumbnailTurned()) {
											thumbnail.bitmap = BitmapUtils
													.createBlank(
															thumbnail.sampleSize,
															thumbnail.height);
										} else {
											thumbnail.bitmap = BitmapUtils
													.createBlank(
															thumbnail.height,
															thumbnail.sampleSize);
										}
										thumbnail.bitmap.copyPixelsFromBuffer(ByteBuffer
												.wrap(data));
										fin.close();
									} catch (Exception e) {
										duration = -1;
										Logger.logWarning("Exception", "error", e);
										return;
									}
								}
								found = true;
								break;
							}
						}
						// The folder exists but holds no thumbnail file, so one is generated, and
						// its result becomes maxTime even when it is -1.
						if (!found) {
							saveThumbnail(folder, dirPath,
									this.maxTime = generateThumbnail(rotateAngle));
						}
					} else {
						try {
							// A missing folder or a forced refresh regenerates the thumbnail;
							// clearing the flag first lets the next load use the cache.
							needsRefresh = false;
							long time = generateThumbnail(rotateAngle);
							if (time < 0) {
								duration = -1;
								thumbnail.bitmap = null;
								Logger.logWarning("Exception",
										"Exception step1-1 at CFileMovieClip");
								return;
							}
							this.maxTime = time;
							String thumbPath = dirPath + "/v" + time + ".thb";
							// An existing file for the same time is not rewritten.
							if (!new File(thumbPath).exists()) {
								saveThumbnail(folder, dirPath, time);
							}
						} catch (Exception e) {
							duration = -1;
							Logger.logWarning("Exception", "error", e);
							return;
						}
					}
					// A failed thumbnail leaves maxTime negative, and load stops here without
					// calling super.loadThumbnail().
					if (this.maxTime < 0) {
						return;
					}
				} else {
					// Thumbnails are off or a preview frame is present, so only maxTime is needed.
					// It comes from a cached file name, or from loading the media briefly to read
					// its duration and then unloading it; a failed load returns with duration
					// unchanged.
					String dirPath = StorageUtil.workDir + "Thumbnail" + "/"
							+ sortOrder;
					File folder = new File(dirPath);
					try {
						if (folder.exists() && !needsRefresh) {
							File[] files = folder.listFiles();
							for (int j = 0; j < files.length; j++) {
								String name = files[j].getName();
								if (name.endsWith(".thb") && name.startsWith("v")) {
									this.maxTime = Long.parseLong(name.substring(
											1, name.length() - 4));
									break;
								}
							}
						} else {
							if (videoGrabber.loadMedia(this.sourcePath, 0,
									this.rotateAngle, this.keepAspect, false,
									cropLeft, cropRight, cropTop, cropBottom,
									cropEnabled) < 0) {
								return;
							}
							this.maxTime = videoGrabber.getDuration();
							videoGrabber.unload();
						}
					} catch (Exception e) {
						duration = -1;
						Logger.logWarning("Exception", "error", e);
						return;
					}
				}
				// A playEnd of 0 means unset. Example: maxTime 10000 and playStart 2000 give
				// playEnd 10000 and duration 8000.
				if (this.playEnd == 0) {
					this.playEnd = this.maxTime;
				}
				duration = this.playEnd - this.playStart;
				try {
					// Only clips with thumbnails disabled get an audio-only FileBgmClip on the
					// same file. It is synced before it loads, so it starts with this clip's
					// timing.
					if (this.linked == null && !this.thumbnailEnabled) {
						FileBgmClip fbc = new FileBgmClip(startTime, duration,
								this.sourcePath, true);
						fbc.thumbnailEnabled = false;
						this.linked = fbc;
						syncToClip();
						fbc.loadThumbnail();
					} else {
						syncToClip();
					}
				} catch (Exception e) {
					duration = -1;
					Logger.logWarning("Exception", "error", e);
					return;
				}
			} else {
				// Each missing file's path is added to RenderUtil.tag on its own line, so several
				// failures accumulate.
				captionBox[0] = "Error";
				RenderUtil.tag = RenderUtil.tag
						+ this.sourcePath + "\n";
			}
			super.loadThumbnail();
		}
	}

	public void setRotation(int rotation) {
		if (this.fileExists && this.videoGrabber.loaded && active) {
			// The value is handed to the grabber's setFrameIndex unchanged, under the same guard
			// as playback.
			this.videoGrabber.setFrameIndex(rotation);
		}
	}

	public void seekPlayback(boolean isPlaying, long timeStamp) {
		if (this.fileExists && this.videoGrabber.loaded && active) {
			this.videoGrabber.setPlaying(isPlaying, timeStamp);
		}
	}

	@Override
	public long getLoopedPosition(long timeStamp) {
		return mapPosition(timeStamp, false);
	}

	@Override
	public void releaseThumbnail() {
		// Clears the "Error" caption that loadThumbnail sets for a missing file.
		captionBox[0] = "";
		super.releaseThumbnail();
	}

	@Override
	public void clear() {
		if (this.linked != null) {
			RenderUtil.releaseEffect(this.linked);
			this.linked = null;
		}
		synchronized (this.videoGrabber) {
			this.videoGrabber = null;
		}
		if (this.previewFrame != null) {
			this.previewFrame.clear();
		}
		this.previewFrame = null;
		super.clear();
	}

	@Override
	public long start() {
		if (!this.playable) {
			return 0;
		} else if (!this.fileExists) {
			return 0;
		} else {
			if (this.videoGrabber == null) {
				Logger.logError("CFileMovieClip", "m_videoGrabber == null");
				return 0;
			} else {
				synchronized (this.videoGrabber) {
					long res = videoGrabber.loadMedia(this.sourcePath, 0,
							this.rotateAngle, this.keepAspect, true, cropLeft,
							cropRight, cropTop, cropBottom, cropEnabled);

					if (res < 0) {
						return 0;
					}
					res = videoGrabber.prepareFrame();
					if (res < 0) {
						return 0;
					}
					// Once previewFrame holds a bitmap, loadThumbnail no longer takes the
					// thumbnail-building branch.
					int w = RenderUtil.designWidth;
					int h = RenderUtil.designHeight;
					previewFrame.height = w;
					previewFrame.sampleSize = h;
					previewFrame.bitmap = BitmapUtils.createBlank(w, h);
				}
				return super.start();
			}
		}

	}

	@Override
	public void stop() {
		// Inactive clips are left untouched, so stop on a clip that never started does nothing.
		if (!this.active)
			return;
		synchronized (this.videoGrabber) {
			videoGrabber.stopPlayback();
			videoGrabber.unload();
		}
		if (this.previewFrame != null) {
			if (this.previewFrame.bitmap != null) {
				BitmapUtils.recycle(this.previewFrame.bitmap);
				this.previewFrame.bitmap = null;
			}
		}
		super.stop();
	}

	public void dispose() {
		// The order matters: stop needs videoGrabber, which clear sets to null.
		stop();
		clear();
	}

	/**
	 * Whether the stored thumbnail is 100x150: an uncropped clip rotated by 90 or 270 degrees
	 * without keepAspect, as generateThumbnail makes it.
	 */
	private boolean isThumbnailTurned() {
		return rotateAngle != 0 && rotateAngle != 180 && !cropEnabled && !this.keepAspect;
	}

	public void syncToClip() {
		// Does nothing without a link; loadThumbnail calls this after duration is known.
		FileBgmClip fbc = (FileBgmClip) this.linked;
		if (fbc != null) {
			fbc.startTime = this.startTime;
			fbc.maxTime = this.maxTime;
			fbc.duration = this.duration;
			fbc.playStart = this.playStart;
			fbc.playEnd = this.playEnd;
			fbc.volume = this.volume;
			fbc.fadeOut = this.fadeOut;
			fbc.fadeIn = this.fadeIn;
		}
	}

	/**
	 * Reads the first cached v*.thb file into a bitmap sized by isThumbnailTurned, and sets
	 * maxTime from its name. A read failure moves on to the next file. With no usable file, it
	 * falls back to grabbing a live frame through createBlankThumbnail.
	 */
	public Bitmap getThumbnail() {
		String dirPath = StorageUtil.workDir + "Thumbnail" + "/" + sortOrder;
		File dir = new File(dirPath);
		Bitmap bitmap = null;
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int j = 0; j < files.length; j++) {
				String file = files[j].getName();
				if (file.endsWith(".thb") && file.startsWith("v")) {
					this.maxTime = Long.parseLong(file.substring(1,
							file.length() - 4));
					if (isThumbnailTurned())
						bitmap = BitmapUtils.createBlank(100, 150);
					else
						bitmap = BitmapUtils.createBlank(150, 100);
					try {
						String curFile = dirPath + "/" + file;
						FileInputStream fin = new FileInputStream(curFile);
						byte[] data = new byte[30000];
						fin.read(data);
						bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
						fin.close();
						return bitmap;
					} catch (Exception e) {
					}
				}
			}
		}
		bitmap = createBlankThumbnail();
		return bitmap;
	}

	@Override
	public void seekToStart() {
		// The mapped time is discarded; only the call to the grabber's getFrameTime remains.
		mapPosition(this.playStart, false);
	}

	@Override
	public boolean isRenderable() {
		// super's result is ignored. Renderability means a frame at playStart can be grabbed, and
		// as a side effect this rebuilds the thumbnail and may zero duration.
		super.isRenderable();
		long length = generateThumbnail(this.rotateAngle);
		return length > 0;
	}

	public Bitmap createBlankThumbnail() {
		// The result is always 150x100 and stays blank if no frame is grabbed; crop and rotation
		// are not applied.
		Bitmap bitmap = BitmapUtils.createBlank(150, 100);
		FrameCache frameCache = new FrameCache();
		frameCache.height = RenderUtil.designWidth;
		frameCache.sampleSize = RenderUtil.designHeight;
		frameCache.bitmap = BitmapUtils.createBlank(frameCache.height,
				frameCache.sampleSize);
		long length = (int) videoGrabber.getMediaFrameOf(this.sourcePath,
				this.playStart, frameCache);
		if (length > 0) {
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			if (BitmapUtils.isUsable(frameCache.bitmap)) {
				canvas.drawBitmap(frameCache.bitmap, new Rect(0, 0,
						frameCache.height, frameCache.sampleSize), new Rect(0,
						0, 150, 100), paint);
			}
		}
		frameCache.clear();
		frameCache.bitmap = null;
		return bitmap;
	}

	/**
	 * Uses the platform retriever at time 0, not playStart, and returns null on any failure; the
	 * retriever is always released.
	 */
	public Bitmap extractVideoFrame() {
		Bitmap bitmap = null;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(this.sourcePath);
			bitmap = mmr.getFrameAtTime(0);
		} catch (Exception e) {
		} finally {
			if (mmr != null) {
				try {
					mmr.release();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}
}
