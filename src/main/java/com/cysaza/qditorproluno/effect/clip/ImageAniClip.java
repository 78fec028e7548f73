/*
 * Plays an image sequence as a looping animation. dataPath is a format pattern that takes one
 * integer frame index, and frameCount is taken from the number of entries in the folder holding
 * those frames, counted lazily by loadThumbnail. On each drawFrame the time is mapped to a frame
 * index, only that one frame is loaded from storage, drawn with faded opacity, and recycled at
 * once. Saving and loading chain to ImageClip first and then add an imageaniclip element carrying
 * the frame count and pattern.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

public class ImageAniClip extends ImageClip {
    public int frameCount;
    public String dataPath;

    public ImageAniClip() {
        super(0L, 0L, 43, 0);
        this.frameCount = 0;
        this.dataPath = "";
    }

    public ImageAniClip(long startTime, long endTime, int effectType) {
        super(startTime, endTime, 43, effectType);
        this.frameCount = 0;
        this.dataPath = "";
    }

    /**
     * Counts every entry in the folder that holds the frames, which is the part of dataPath before
     * its last slash. The count comes from the asset listing when sourcePath begins with
     * StorageUtil.qditorSubPath, and from the file system otherwise. An empty dataPath leaves
     * frameCount as it was.
     */
    private void countFrames() {
        if (!this.dataPath.contentEquals("")) {
            this.frameCount = 0;
            boolean isAsset;
            if (this.sourcePath.indexOf(StorageUtil.qditorSubPath) == 0) isAsset = true;
            else isAsset = false;

            String folder = this.dataPath.substring(0, this.dataPath.lastIndexOf("/"));
            if (isAsset) {
                AssetManager assets = QditorData.appContext.getAssets();

                try {
                    // Any listing failure is swallowed, so frameCount stays at the 0 set above.
                    this.frameCount = assets.list(folder).length;
                } catch (Exception e) {
                    ;
                }
            } else {
                File dir = new File(folder);
                String[] names = dir.list();
                // A folder that does not exist or cannot be read lists as null and keeps the count
                // at 0.
                if (names != null) this.frameCount = names.length;
            }
        }

    }

    @Override
    public int drawFrame(FrameCache target, long time) {
        // Starts the clip on first draw, so callers need not call start beforehand.
        if (!this.active) this.start();

        // clear sets dataPath to null, and this check keeps a cleared clip from formatting or
        // loading frames.
        if (this.frameCount != 0 && this.dataPath != null) {
            Canvas canvas = new Canvas(target.bitmap);
            Rect dest = new Rect(0, 0, target.height, target.sampleSize);
            // Loop period is 2^shift; shorter animations loop faster
            short shift = 12;
            // Fewer than 8 frames use shift 10, 8 to 14 frames use 11, and 15 or more use 12.
            if (this.frameCount < 8) shift = 10;
            else if (this.frameCount < 15) shift = 11;

            // Worked example: with 10 frames the shift is 11, so at time 5000 the value is 5000 *
            // 10 = 50000, 50000 >> 11 = 24, and 24 % 10 gives frame 4.
            int frameIndex = (int) ((time * (long) this.frameCount >> shift) % (long) this.frameCount);
            // The one-element array serves as an out parameter that receives the decoded bitmap.
            Bitmap[] loaded = new Bitmap[]{null};
            RenderUtil.loadBitmapFile(String.format(this.dataPath, frameIndex), loaded);
            if (loaded[0] != null) {
                int alpha = this.applyFade(time, (int) this.opacity);
                Rect source = new Rect(0, 0, loaded[0].getWidth(), loaded[0].getHeight());
                Paint paint = new Paint();
                paint.setAlpha(alpha);
                canvas.drawBitmap(loaded[0], source, dest, paint);
                // The frame bitmap is freed right after drawing, so each call decodes its frame
                // again and no frames are kept in memory between calls.
                BitmapUtils.recycle(loaded[0]);
                loaded[0] = null;
            }

        }
        return 0;
    }

    @Override
    public void copyFrom(EffectClip other) {
        super.copyFrom(other);
        if (other instanceof ImageAniClip) {
            this.frameCount = ((ImageAniClip) other).frameCount;
            this.dataPath = ((ImageAniClip) other).dataPath;
        }

    }

    @Override
    public void transferXml(XmlSerializer serializer, XmlPullParser parser, boolean writing) throws IOException {
        super.transferXml(serializer, parser, writing);
        if (writing) {
            serializer.startTag(null, "imageaniclip");
            serializer.attribute(null, "anisize", String.valueOf(this.frameCount));
            serializer.attribute(null, "datapath", this.dataPath);
            serializer.endTag(null, "imageaniclip");
        } else {
            try {
                // Scans sibling events until an end tag and skips any element that is not
                // imageaniclip. If a parse error occurs, it is caught below, and the fields keep
                // the values set before it.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) if (parser.getName().equals("imageaniclip")) {
                        parser.require(XmlPullParser.START_TAG, null, "imageaniclip");
                        String value = parser.getAttributeValue(null, "anisize");
                        if (value != null) {
                            this.frameCount = Integer.parseInt(value);
                        }

                        value = parser.getAttributeValue(null, "datapath");
                        if (value != null) {
                            this.dataPath = value;
                        }

                        // Consumes any child elements so that the parser rests on the imageaniclip
                        // end tag that require checks.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(parser);
                            }
                        }

                        parser.require(XmlPullParser.END_TAG, null, "imageaniclip");
                        break;
                    } else {
                        RenderUtil.skipElement(parser);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void loadThumbnail() {
        super.loadThumbnail();
        // A count already read from the anisize attribute is kept; the folder is listed only when
        // the count is still 0.
        if (this.frameCount == 0) {
            this.countFrames();
        }

    }

    @Override
    public void clear() {
        super.clear();
        this.dataPath = null;
    }

    @Override
    public long start() {
        if (!this.active) {
            super.start();
        }
        return 0L;
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Clears the clip before stopping it, so dataPath is already null when stop runs.
     */
    public void recycle() {
        this.clear();
        this.stop();
    }
}
