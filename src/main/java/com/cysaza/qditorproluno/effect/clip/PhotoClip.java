/*
 * Shows a still photo as a file clip. The path constructor reads the EXIF rotation. start decodes
 * the full photo into frame and computes a cache key, fillBuffer paints that bitmap rotated and,
 * if asked, letterboxed into the target, and stop frees it again, so frames are only drawn between
 * start and stop. loadThumbnail builds a 150 by 100 RGB_565 thumbnail and, for photos outside the
 * assets, caches its raw pixels in a file under the work directory, reading that file back on
 * later loads.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

public class PhotoClip extends FileClip {
    /**
     * Tag passed to the logger for errors during frame drawing.
     */
    private final String logTag;
    /**
     * Holds the decoded full photo from a successful start until stop frees its bitmap.
     */
    public FrameCache frame;
    /**
     * Set when a thumbnail was built or read back, and cleared when that fails.
     */
    public boolean thumbReady;
    /**
     * Hash of sourcePath, rotateAngle and keepAspect, recomputed in start and onRotationChanged.
     */
    public int cacheKey;

    public PhotoClip() {
        super(0L, 0L, 12);
        this.logTag = "CFilePhotoClip";
        this.frame = new FrameCache();
        this.thumbReady = false;
        this.cacheKey = 0;
        this.maxTime = 3600000L;
    }

    public PhotoClip(long startTime, long endTime, String filePath) {
        super(startTime, endTime, 12);
        this.logTag = "CFilePhotoClip";
        this.frame = new FrameCache();
        this.thumbReady = false;
        this.cacheKey = 0;
        this.sourcePath = filePath;
        this.maxTime = 3600000L;
        this.rotateAngle = this.readExifRotation(filePath);
    }

    /**
     * Maps the EXIF orientation to degrees: 6 gives 90, 3 gives 180, 8 gives 270. Any other value,
     * a missing tag (read as 1), or a read error gives 0.
     */
    private int readExifRotation(String filePath) {
        int angle = 0;
        try {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt("Orientation", 1);
            if (orientation == 6) angle = 90;
            else if (orientation == 3) angle = 180;
            else if (orientation == 8) angle = 270;
        } catch (Exception e) {
        }
        return angle;
    }

    @Override
    public long fillBuffer(FrameCache target, long time, int mode, boolean force) {
        long result;
        if (this.active && this.fileExists) {
            if (this.frame.bitmap != null) {
                Canvas canvas = new Canvas(target.bitmap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                // The target is first filled with black, so any area the photo does not cover
                // stays black.
                canvas.drawRGB(0, 0, 0);
                Matrix matrix = new Matrix();
                matrix.postRotate((float) this.rotateAngle);

                Bitmap rotated;
                try {
                    // A new rotated copy of the full photo is made on every call, and the drawing
                    // below uses it.
                    rotated = BitmapUtils.copyWithMatrix(this.frame.bitmap, 0, 0, this.frame.bitmap.getWidth(), this.frame.bitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    Logger.logError(this.logTag, "PhotoClip getframe exception", e);
                    rotated = null;
                }

                if (rotated != null) {
                    Rect dest = new Rect(0, 0, target.height, target.sampleSize);
                    float scaled;
                    if (this.keepAspect) {
                        // Fit the photo inside the target while keeping its aspect ratio
                        if (((float) rotated.getHeight()) / ((float) rotated.getWidth()) > ((float) target.sampleSize) / ((float) target.height)) {
                            scaled = ((float) target.sampleSize) / ((float) rotated.getHeight()) * ((float) rotated.getWidth());
                            dest.left = (int) (((float) target.height - scaled) / 2.0F);
                            dest.right = (int) scaled + dest.left;
                        } else {
                            scaled = ((float) target.height) / ((float) rotated.getWidth()) * ((float) rotated.getHeight());
                            dest.top = (int) (((float) target.sampleSize - scaled) / 2.0F);
                            dest.bottom = (int) scaled + dest.top;
                        }
                    }

                    canvas.drawBitmap(rotated, new Rect(0, 0, rotated.getWidth(), rotated.getHeight()), dest, paint);
                }
            }

            result = 1L;
        } else {
            result = 0L;
        }

        return result;
    }

    @Override
    public void onRotationChanged(int angle) {
        this.createThumbnail(angle);
        this.cacheKey = RenderUtil.hashString(this.sourcePath + this.rotateAngle + this.keepAspect);
    }

    @Override
    public void copyFrom(EffectClip other) {
        super.copyFrom(other);
        // A copied photo gets a play window that spans its whole duration.
        this.playStart = 0L;
        this.playEnd = this.duration;
    }

    /**
     * Writes the thumbnail's raw pixels to the file p<sortOrder>.thb in dirPath. The shared buffer
     * is 30000 bytes, which is 150 * 100 * 2, one RGB_565 thumbnail in either orientation. Bitmaps
     * in another format are converted to RGB_565 first. The whole buffer is written, and any
     * exception inside is swallowed.
     */
    public void saveThumbnail(File dir, String dirPath) {
        try {
            dir.mkdir();
            String filePath = dirPath + "/" + "p" + this.sortOrder + ".thb";
            if (QditorData.decodeBuffer == null) QditorData.decodeBuffer = new byte[30000];

            FileOutputStream out = new FileOutputStream(filePath);
            Bitmap converted;
            if (this.thumbnail.bitmap != null) if (this.thumbnail.bitmap.getConfig() != Bitmap.Config.RGB_565) {
                try {
                    converted = this.thumbnail.bitmap.copy(Bitmap.Config.RGB_565, true);
                } catch (OutOfMemoryError e) {
                    Log.e("CFilePhotoClip", "Bitmap copy", e);
                    converted = null;
                }

                if (converted != null) {
                    converted.copyPixelsToBuffer(ByteBuffer.wrap(QditorData.decodeBuffer));
                    BitmapUtils.recycle(converted);
                }
            } else this.thumbnail.bitmap.copyPixelsToBuffer(ByteBuffer.wrap(QditorData.decodeBuffer));

            // If the thumbnail bitmap is null or its conversion failed, the buffer is written with
            // whatever content it already holds.
            out.write(QditorData.decodeBuffer);
            out.close();
        } catch (Exception e) {
        }
    }

    @Override
    public long getOutputOffset(long time, int index) {
        // A photo has no media offset, so this is 0 for every time and index.
        return 0L;
    }

    @Override
    public void loadThumbnail() {
        // Runs only for a clip that is not yet loaded. Assets, whose sourcePath begins with
        // qditorSubPath, are handled in the last branch, and all other paths are handled as files.
        if (!this.isLoaded()) {
            super.loadThumbnail();
            boolean isAsset;
            if (this.sourcePath.indexOf(StorageUtil.qditorSubPath) == 0) isAsset = true;
            else isAsset = false;

            File file = new File(this.sourcePath);
            this.fileExists = file.exists();
            boolean found;
            if (!isAsset) if (this.fileExists) {
                if (this.sortOrder == 0) {
                    // The cache folder is named after a hash of the path, modification time and
                    // size, so a changed file gets a new folder. A sortOrder that is already
                    // nonzero is kept.
                    this.sortOrder = (this.sourcePath + file.lastModified() + file.length()).hashCode();
                }

                if (this.thumbnailEnabled && this.thumbnail.bitmap == null) {
                    // Reuse a cached thumbnail from the work directory when one exists
                    String thumbPath = StorageUtil.workDir + "Thumbnail" + "/" + this.sortOrder;
                    File thumbDir = new File(thumbPath);
                    if (!thumbDir.exists()) {
                        // With no cache folder yet, the thumbnail is built from the photo and then
                        // written into a new folder.
                        if (!this.createThumbnail(this.rotateAngle)) {
                            this.thumbReady = false;
                            return;
                        }

                        this.thumbReady = true;

                        try {
                            this.saveThumbnail(thumbDir, thumbPath);
                        } catch (Exception e) {
                            this.thumbReady = false;
                            Logger.logWarning("Exception", "error", e);
                            return;
                        }
                    } else {
                        found = false;
                        File[] files = thumbDir.listFiles();
                        int count = files.length;

                        // Uses the first file whose name starts with p and ends with .thb.
                        for (int index = 0; index < count; ++index) {
                            String name = files[index].getName();
                            if (name.endsWith(".thb") && name.startsWith("p")) {
                                thumbPath = thumbPath + "/" + files[index].getName();
                                this.thumbnail.width = 150;
                                this.thumbnail.height = 100;

                                try {
                                    FileInputStream in = new FileInputStream(thumbPath);
                                    // 150 * 100 * 2 = 30000 bytes, the same raw RGB_565 size that
                                    // saveThumbnail writes.
                                    byte[] pixels = new byte[this.thumbnail.width * this.thumbnail.height * 2];
                                    in.read(pixels);
                                    // For 90 or 270 degrees without keepAspect the thumbnail was
                                    // stored rotated, so width and height are swapped to 100x150.
                                    if (this.rotateAngle != 0 && this.rotateAngle != 180 && !this.keepAspect) {
                                        this.thumbnail.bitmap = BitmapUtils.createBlank(this.thumbnail.height, this.thumbnail.width);
                                    } else {
                                        this.thumbnail.bitmap = BitmapUtils.createBlank(this.thumbnail.width, this.thumbnail.height);
                                    }

                                    this.thumbnail.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                                    in.close();
                                } catch (Exception e) {
                                    this.thumbReady = false;
                                    Logger.logWarning("Exception", "error", e);
                                    return;
                                }

                                this.thumbReady = true;
                                found = true;
                                break;
                            }
                        }

                        // If the folder exists but holds no matching file, the thumbnail is built
                        // and saved again.
                        if (!found) {
                            if (!this.createThumbnail(this.rotateAngle)) {
                                this.thumbReady = false;
                                return;
                            }

                            this.thumbReady = true;

                            try {
                                this.saveThumbnail(thumbDir, thumbPath);
                            } catch (Exception e) {
                                this.thumbReady = false;
                                Logger.logWarning("Exception", "error", e);
                                return;
                            }
                        }
                    }
                }

                this.captionBox[0] = StorageUtil.stripToFileName(this.sourcePath);
                // A photo's play window always spans its whole duration.
                this.playStart = 0L;
                this.playEnd = this.duration;
            } else {
                // For a missing file, the caption shows Error and the path is appended to
                // RenderUtil.tag.
                this.captionBox[0] = "Error";
                RenderUtil.tag = RenderUtil.tag + this.sourcePath + "\n";
            }
            else {
                AssetManager assets = QditorData.appContext.getAssets();

                try {
                    // The asset is opened to confirm it exists. Asset thumbnails are built each
                    // time and never cached to disk.
                    InputStream assetFile = assets.open(this.sourcePath, AssetManager.ACCESS_BUFFER);
                    if (this.thumbnailEnabled && this.thumbnail.bitmap == null) {
                        if (!this.createThumbnail(this.rotateAngle)) {
                            assetFile.close();
                            return;
                        }

                        this.thumbReady = true;
                    }

                    this.fileExists = true;
                    this.captionBox[0] = StorageUtil.stripToFileName(this.sourcePath);
                    this.playStart = 0L;
                    this.playEnd = this.duration;
                    if (assetFile != null) {
                        assetFile.close();
                    }
                } catch (Exception ex) {
                    this.captionBox[0] = "Error";
                    Logger.logWarning("Exception", "error", ex);
                    RenderUtil.tag = RenderUtil.tag + this.sourcePath + "\n";
                }
            }
        }

    }

    /**
     * Decodes the photo through loadScaled with a 150 by 100 bound and copies it to RGB_565. At
     * angle 0 the result is fitted if keepAspect is set, or center-cropped to 150x100 otherwise.
     * At other angles it is first cropped, then rotated, so 90 or 270 degrees yields 100x150, and
     * then fitted if keepAspect is set. It returns false and frees what it made when any step
     * yields null or runs out of memory.
     */
    protected boolean createThumbnail(int angle) {
        this.thumbnail.width = 150;
        this.thumbnail.height = 100;
        boolean result = false;
        Bitmap original = BitmapUtils.loadScaled(this.sourcePath, this.thumbnail.width, this.thumbnail.height);
        if (original == null) {
            BitmapUtils.recycle(this.thumbnail.bitmap);
            this.thumbnail.bitmap = null;
            return false;
        }

        Bitmap copied = null;
        try {
            copied = original.copy(Bitmap.Config.RGB_565, true);
        } catch (OutOfMemoryError oom) {
            Log.e("CFilePhotoClip", "Bitmap copy", oom);
            copied = null;
        }

        if (copied == null) {
            // Fallback when the copy fails: the original is drawn at the origin onto a blank
            // 150x100 bitmap.
            copied = BitmapUtils.createBlank(this.thumbnail.width, this.thumbnail.height);
            if (copied == null) {
                BitmapUtils.recycle(original);
                BitmapUtils.recycle(this.thumbnail.bitmap);
                return false;
            }
            Canvas canvas = new Canvas(copied);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(original, 0, 0, paint);
        }

        BitmapUtils.recycle(original);

        try {
            if (angle == 0) {
                result = true;
                if (this.keepAspect) {
                    this.thumbnail.bitmap = fitBitmap(copied, 150, 100);
                } else {
                    this.thumbnail.bitmap = ThumbnailUtils.extractThumbnail(copied, 150, 100);
                }
            } else {
                Bitmap extracted = ThumbnailUtils.extractThumbnail(copied, 150, 100);
                if (extracted == null) {
                    BitmapUtils.recycle(copied);
                    BitmapUtils.recycle(this.thumbnail.bitmap);
                    return false;
                }

                Matrix rotateMatrix = new Matrix();
                rotateMatrix.setRotate((float) angle);
                // Rotating a 150x100 crop by 90 or 270 degrees swaps its sides, which is why
                // loadThumbnail reads such thumbnails back as 100x150.
                this.thumbnail.bitmap = BitmapUtils.copyWithMatrix(extracted, 0, 0, extracted.getWidth(), extracted.getHeight(), rotateMatrix, false);
                if (this.thumbnail.bitmap == null) {
                    BitmapUtils.recycle(extracted);
                    BitmapUtils.recycle(copied);
                    return false;
                }

                BitmapUtils.recycle(extracted);
                if (this.keepAspect) {
                    result = true;
                    Bitmap fitted = fitBitmap(this.thumbnail.bitmap, 150, 100);
                    BitmapUtils.recycle(this.thumbnail.bitmap);
                    this.thumbnail.bitmap = fitted;
                } else {
                    result = true;
                }
            }
        } catch (OutOfMemoryError oom) {
            Log.e("CFilePhotoClip", "createThumb", oom);
            result = false;
            BitmapUtils.recycle(this.thumbnail.bitmap);
        }

        // The working copy is freed on every path that reaches here, and a null thumbnail makes
        // the result false even if a step above set it true.
        BitmapUtils.recycle(copied);
        if (this.thumbnail.bitmap == null) {
            result = false;
        }
        return result;
    }

    @Override
    public void releaseThumbnail() {
        // The caption is cleared before the parent releases the thumbnail.
        this.captionBox[0] = "";
        super.releaseThumbnail();
    }

    @Override
    public void clear() {
        super.clear();
        if (this.frame != null) {
            this.frame.clear();
        }
        // Frees the frame cache through its clear method and then drops the reference.
        this.frame = null;
    }

    @Override
    public long start() {
        if (!this.active) {
            this.cacheKey = RenderUtil.hashString(this.sourcePath + this.rotateAngle + this.keepAspect);
            // Decodes the full photo through loadLarge with 1280 as its bound argument.
            Bitmap bitmap = BitmapUtils.loadLarge(this.sourcePath, 1280);
            if (bitmap != null) {
                this.frame.bitmap = bitmap;
                this.frame.width = bitmap.getWidth();
                this.frame.height = bitmap.getHeight();
                super.start();
            }

            return 0L;
        } else {
            return 0L;
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Frees the decoded photo so that the next start decodes it again.
        if (this.frame.bitmap != null) {
            BitmapUtils.recycle(this.frame.bitmap);
            this.frame.bitmap = null;
        }

    }

    public void recycle() {
        // Recycling only clears the clip, without calling stop.
        this.clear();
    }

    public int getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public void seekToStart() {
    }

    @Override
    public boolean isRenderable() {
        super.isRenderable();
        return this.createThumbnail(this.rotateAngle);
    }
}
