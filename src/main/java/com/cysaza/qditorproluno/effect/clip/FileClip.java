/*
 * Serves as the base for clips backed by a media file, adding to EffectClip a playback window
 * inside the source (playStart to playEnd), a volume, fade flags, a rotation angle in quarter
 * turns and an aspect flag. Subclasses supply buffer filling, seeking, output offsets and the
 * reaction to rotation; rotateClockwise and rotateCounterClockwise change rotateAngle and then
 * call onRotationChanged with the new value. fitBitmap is a helper for subclasses that letterboxes
 * a bitmap into a target size. copyFrom and transferXml extend the EffectClip versions, and the
 * XML form adds a "fileclip" element right after "clip".
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class FileClip extends EffectClip
{
    /**
     * Offset into the source where playback begins; FileBgmClip adds it to the offset within the
     * clip to get the source time.
     */
    public long playStart;
    /**
     * 0 means unset; FileBgmClip.loadAudio replaces 0 with the source length.
     */
    public long playEnd;
    /**
     * Defaults to 100; FileBgmClip passes it to mmaudio.applyVolume.
     */
    public int volume;
    public boolean fadeIn;
    public boolean fadeOut;
    public int rotateAngle;
    public boolean keepAspect;
    /**
     * -1 by default and reset to -1 by copyFrom, but restored from XML.
     */
    public int transitionIndex;
    /**
     * Set by subclasses after checking the file; FileBgmClip neither fills buffers nor starts
     * while it is false.
     */
    public boolean fileExists;
    /**
     * FileBgmClip clears this after its probe and then reports duration -1.
     */
    protected boolean playable;
    
    /**
     * Runs EffectClip's no-argument constructor implicitly, so start time, duration and type are
     * all 0.
     */
    public FileClip() {
        this.fileExists = true;
        this.playStart = 0L;
        this.playEnd = 0L;
        this.volume = 100;
        this.fadeIn = true;
        this.fadeOut = true;
        this.rotateAngle = 0;
        this.keepAspect = false;
        this.transitionIndex = -1;
        this.playable = true;
    }
    
    /**
     * The playEnd argument also becomes EffectClip's duration, so with the default playStart of 0
     * the window spans the whole clip.
     */
    public FileClip(final long startTime, final long playEnd, final int type) {
        super(startTime, playEnd, type);
        this.fileExists = true;
        this.playStart = 0L;
        this.playEnd = playEnd;
        this.volume = 100;
        this.fadeIn = true;
        this.fadeOut = true;
        this.rotateAngle = 0;
        this.keepAspect = false;
        this.transitionIndex = -1;
        this.playable = true;
    }
    
    public abstract long fillBuffer(final FrameCache frameCache, final long time, final int size, final boolean flag);
    
    public abstract void seekToStart();
    
    public abstract long getOutputOffset(final long time, final int size);
    
    public abstract void onRotationChanged(final int angle);
    
    // Scales the bitmap into the target size keeping its aspect ratio, on a black background
    protected Bitmap fitBitmap(final Bitmap bitmap, final int targetWidth, final int targetHeight) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Rect rect = new Rect(0, 0, width, height);
        final Rect rect2 = new Rect(0, 0, targetWidth, targetHeight);
        final float aspect = (float)width / height;
        // Compares width-to-height ratios to find the limiting side: a 1920 by 1080 bitmap into
        // 100 by 100 has aspect 1.78 > 1, so height becomes (int)(100 / 1.78) = 56, centred from
        // top 22 to bottom 78.
        if (aspect > (float)targetWidth / targetHeight) {
            final int scaledHeight = (int)(targetWidth / aspect);
            rect2.top = (targetHeight - scaledHeight) / 2;
            rect2.bottom = scaledHeight + rect2.top;
        }
        else {
            // Taller sources fill the height and centre across: 1080 by 1920 into 100 by 100 gives
            // width 56 from left 22 to right 78.
            final int scaledWidth = (int)(aspect * targetHeight);
            rect2.left = (targetWidth - scaledWidth) / 2;
            rect2.right = scaledWidth + rect2.left;
        }
        final Bitmap result = BitmapUtils.createBlank(targetWidth, targetHeight);
        // Returns null without drawing when no blank bitmap could be made; the input bitmap is
        // never recycled here.
        if (result == null) {
            return null;
        }
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        // Filtering smooths the scaled image, and the fill colour covers the bars left around the
        // fitted rect.
        paint.setFilterBitmap(true);
        canvas.drawColor(-16777216);
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return result;
    }
    
    @Override
    public void copyFrom(final EffectClip effectClip) {
        super.copyFrom(effectClip);
        if (effectClip instanceof FileClip) {
            final FileClip fileClip = (FileClip)effectClip;
            this.playStart = fileClip.playStart;
            this.playEnd = fileClip.playEnd;
            this.volume = fileClip.volume;
            this.fadeIn = fileClip.fadeIn;
            this.fadeOut = fileClip.fadeOut;
            this.rotateAngle = fileClip.rotateAngle;
            this.keepAspect = fileClip.keepAspect;
            this.transitionIndex = -1;
        }
    }
    
    /**
     * These base versions return 0 and true; FileBgmClip overrides mapPosition and
     * getLoopedPosition.
     */
    public long getLoopedPosition(final long time) {
        return 0L;
    }
    
    public boolean isRenderable() {
        return true;
    }
    
    public long mapPosition(final long position, final boolean fillThumbnail) {
        return 0L;
    }
    
    public void rotateClockwise() {
        // Steps 0, 90, 180, 270 and back to 0; any other angle, such as one read from XML, is left
        // unchanged, yet onRotationChanged still runs with it.
        switch (this.rotateAngle) {
            case 0: {
                this.rotateAngle = 90;
                break;
            }
            case 90: {
                this.rotateAngle = 180;
                break;
            }
            case 180: {
                this.rotateAngle = 270;
                break;
            }
            case 270: {
                this.rotateAngle = 0;
                break;
            }
        }
        this.onRotationChanged(this.rotateAngle);
    }
    
    public void rotateCounterClockwise() {
        // Same cycle in reverse: 0 goes to 270 and 90 goes to 0.
        switch (this.rotateAngle) {
            case 0: {
                this.rotateAngle = 270;
                break;
            }
            case 90: {
                this.rotateAngle = 0;
                break;
            }
            case 180: {
                this.rotateAngle = 90;
                break;
            }
            case 270: {
                this.rotateAngle = 180;
                break;
            }
        }
        this.onRotationChanged(this.rotateAngle);
    }
    
    @Override
    public void transferXml(final XmlSerializer xmlSerializer, final XmlPullParser xmlPullParser, final boolean write) throws IOException {
        // Runs EffectClip's read or write first, so "fileclip" follows "clip"; reading skips other
        // elements until it finds "fileclip", and absent attributes keep the current values.
        super.transferXml(xmlSerializer, xmlPullParser, write);
        if (write) {
            xmlSerializer.startTag(null, "fileclip");
            xmlSerializer.attribute(null, "playstarttime", String.valueOf(this.playStart));
            xmlSerializer.attribute(null, "playendtime", String.valueOf(this.playEnd));
            xmlSerializer.attribute(null, "volume", String.valueOf(this.volume));
            xmlSerializer.attribute(null, "isfadein", String.valueOf(this.fadeIn));
            xmlSerializer.attribute(null, "isfadeout", String.valueOf(this.fadeOut));
            xmlSerializer.attribute(null, "transindex", String.valueOf(this.transitionIndex));
            xmlSerializer.attribute(null, "rotateangle", String.valueOf(this.rotateAngle));
            xmlSerializer.attribute(null, "originaspect", String.valueOf(this.keepAspect));
            xmlSerializer.endTag(null, "fileclip");
        }
        else {
            try {
                while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (xmlPullParser.getName().equals("fileclip")) {
                        xmlPullParser.require(XmlPullParser.START_TAG, null, "fileclip");
                        final String attributeValue = xmlPullParser.getAttributeValue(null, "playstarttime");
                        if (attributeValue != null) {
                            this.playStart = Long.parseLong(attributeValue);
                        }
                        final String attributeValue2 = xmlPullParser.getAttributeValue(null, "playendtime");
                        if (attributeValue2 != null) {
                            this.playEnd = Long.parseLong(attributeValue2);
                        }
                        final String attributeValue3 = xmlPullParser.getAttributeValue(null, "volume");
                        if (attributeValue3 != null) {
                            this.volume = Integer.parseInt(attributeValue3);
                        }
                        final String attributeValue4 = xmlPullParser.getAttributeValue(null, "isfadein");
                        if (attributeValue4 != null) {
                            this.fadeIn = Boolean.parseBoolean(attributeValue4);
                        }
                        final String attributeValue5 = xmlPullParser.getAttributeValue(null, "isfadeout");
                        if (attributeValue5 != null) {
                            this.fadeOut = Boolean.parseBoolean(attributeValue5);
                        }
                        final String attributeValue6 = xmlPullParser.getAttributeValue(null, "transindex");
                        if (attributeValue6 != null) {
                            this.transitionIndex = Integer.parseInt(attributeValue6);
                        }
                        final String attributeValue7 = xmlPullParser.getAttributeValue(null, "rotateangle");
                        if (attributeValue7 != null) {
                            this.rotateAngle = Integer.parseInt(attributeValue7);
                        }
                        final String attributeValue8 = xmlPullParser.getAttributeValue(null, "originaspect");
                        if (attributeValue8 != null) {
                            this.keepAspect = Boolean.parseBoolean(attributeValue8);
                        }
                        // Skips the children so the parser stops on this element's end tag, where
                        // a subclass reader continues.
                        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(xmlPullParser);
                            }
                        }
                        xmlPullParser.require(XmlPullParser.END_TAG, null, "fileclip");
                        return;
                    }
                    RenderUtil.skipElement(xmlPullParser);
                }
            }
            catch (Exception ex) {
                // malformed entries are ignored
            }
        }
    }
}
