/*
 * Draws one image, loaded from dataPath, stretched over the frame with the clip's faded opacity,
 * and saves or restores that path as an imageframeclip XML element. The image lives in the
 * one-slot bitmaps array. start fills it, and stop or clear recycle it. drawFrame calls start on
 * first use, so callers need not start the clip themselves. An effectType of 0 turns off both
 * loading and drawing.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;

public class ImageFrameClip extends ImageClip {
    /**
     * An empty string means no image, and start then skips loading.
     */
    public String dataPath;
    public Bitmap[] bitmaps;

    public ImageFrameClip() {
        super(0, 0, 42, 0);
        // One slot, passed to RenderUtil.loadEncryptedBitmap so the loader can fill it in place.
        bitmaps = new Bitmap[ 1];
        bitmaps[0] = null;
        dataPath = "";
    }

    public ImageFrameClip(long start, long dur, int type) {
        super(start, dur, 42, type);
        bitmaps = new Bitmap[ 1];
        bitmaps[0] = null;
        dataPath = "";
    }

    @Override
    public int drawFrame(FrameCache cache, long time) {
        if(effectType != 0)
        {
            if(!active)start();
            Canvas canvas = new Canvas(cache.bitmap);
            // The destination spans cache.height by cache.sampleSize from the origin, and the
            // whole source bitmap is scaled into it with filtering.
            Rect dstRect = new Rect(0, 0, cache.height, cache.sampleSize);
            if(bitmaps[0] != null) {
                Paint paint = new Paint();
                paint.setAlpha(applyFade(time, (int)opacity));
                paint.setFilterBitmap(true);
                Rect src = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
                canvas.drawBitmap(bitmaps[0], src, dstRect, paint);
            }
        }
        return 0;
    }

    @Override
    public void copyFrom(EffectClip b) {
        super.copyFrom(b);
        // Only the path is copied; the copy loads its own bitmap when it is started.
        if(b instanceof ImageFrameClip) {
            ImageFrameClip t = (ImageFrameClip)b;
            dataPath = t.dataPath;
        }
    }

    @Override
    public void transferXml(XmlSerializer serializer, XmlPullParser xpp, boolean enc) throws IOException {
        super.transferXml(serializer, xpp, enc);
        if (enc) {
            serializer.startTag(null, "imageframeclip");
            serializer.attribute(null, "datapath", dataPath);
            serializer.endTag(null, "imageframeclip");
        } else {
            try {
                // Scans siblings until the enclosing END_TAG, skipping other elements, and stops
                // after the first imageframeclip. A missing datapath attribute keeps the current
                // value, and any exception ends the read silently.
                while (xpp.next() != XmlPullParser.END_TAG) {
                    if (xpp.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    String name = xpp.getName();
                    if (name.equals("imageframeclip")) {
                        xpp.require(XmlPullParser.START_TAG, null, "imageframeclip");
                        String text;

                        text = xpp.getAttributeValue(null, "datapath");
                        if (text != null) dataPath = text;

                        while (xpp.next() != XmlPullParser.END_TAG) {
                            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            RenderUtil.skipElement(xpp);
                        }
                        xpp.require(XmlPullParser.END_TAG, null, "imageframeclip");
                        break;
                    } else {
                        RenderUtil.skipElement(xpp);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadThumbnail() {
        super.loadThumbnail();
    }

    @Override
    public void clear() {
        super.clear();
        if(bitmaps!=null)
        {
            if(bitmaps[0]!=null){
                BitmapUtils.recycle(bitmaps[0]);
                bitmaps[0] = null;
            }
        }
        // After clear, dataPath and bitmaps are null, so start would fail on dataPath. clear2
        // calls stop after this, which is why stop checks bitmaps for null.
        bitmaps = null;
        dataPath = null;
    }

    @Override
    public long start()
    {
        if(effectType == 0)return 0;
        if(active)return 0;
        super.start();
        // Loads only when a path is set.
        if(!dataPath.contentEquals(""))RenderUtil.loadEncryptedBitmap(dataPath, bitmaps, 2);
        return 0;
    }

    @Override
    public void stop()
    {
        super.stop();
        if(bitmaps!=null) {
            if (bitmaps[0] != null) {
                BitmapUtils.recycle(bitmaps[0]);
                bitmaps[0] = null;
            }
        }
    }

    public void clear2()
    {
        clear();
        stop();
    }
};
