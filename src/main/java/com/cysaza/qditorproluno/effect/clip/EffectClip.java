/*
 * Models one timed item on an editing timeline: a start time and a duration, a type code, an
 * optional source file and caption, and a cached thumbnail bitmap. The time queries isActiveAt and
 * overlaps treat the clip as the closed range from startTime to getEndTime and ignore clips whose
 * duration is below 1. State is saved and restored through transferXml, which subclasses extend by
 * writing their own sibling elements after the "clip" element, so reading must run the same chain
 * in the same order. loadThumbnail and releaseThumbnail work as a pair around the loaded flag, and
 * clear drops the thumbnail and every object reference.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.ui.views.ClipView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class EffectClip
{
    public ClipView view;
    public int type;
    public long startTime;
    public long duration;
    /**
     * Defaults to 300 here; FileBgmClip raises it to 1000.
     */
    public long transitionTime;
    /**
     * Stays -1 until a subclass learns the source length; copyFrom carries it across.
     */
    public long maxTime;
    public String sourcePath;
    public EffectClip linked;
    public EffectClip next;
    public int effectType;
    public int slot;
    public boolean thumbnailEnabled;
    public int layer;
    public int sortOrder;
    /**
     * A one-element array rather than a plain String so loadThumbnail can hand it to
     * RenderUtil.loadEncryptedBitmapWithName as a holder; the caption always lives in slot 0.
     */
    public final String[] captionBox;
    /**
     * Each constructor creates a fresh cache; copyFrom replaces it only when the source clip has a
     * bitmap, and clear sets it to null.
     */
    public FrameCache thumbnail;
    public AnimationDrawable animation;
    public String label;
    public boolean selected;
    public boolean locked;
    public boolean hidden;
    public boolean active;
    /**
     * Set by loadThumbnail and cleared by releaseThumbnail and clear; loadThumbnail does nothing
     * while it is true.
     */
    public boolean loaded;
    
    public EffectClip() {
        this(0L, 0L, 0);
    }
    
    public EffectClip(final long startTime, final long duration, final int type) {
        super();
        this.captionBox = new String[1];
        this.sourcePath = null;
        this.thumbnail = new FrameCache();
        this.animation = null;
        this.label = "";
        this.selected = false;
        this.locked = false;
        this.hidden = false;
        this.type = type;
        this.effectType = 0;
        this.startTime = startTime;
        this.duration = duration;
        this.transitionTime = 300L;
        this.maxTime = -1L;
        this.linked = null;
        this.active = false;
        this.thumbnailEnabled = true;
        this.next = null;
        this.view = null;
        this.layer = -1;
        this.sortOrder = 0;
        this.captionBox[0] = "";
        this.loaded = false;
    }
    
    /**
     * Marks the clip active and returns 0; FileBgmClip calls this only after its player has
     * started.
     */
    public long start() {
        this.active = true;
        return 0L;
    }
    
    public void stop() {
        this.active = false;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public long getEndTime() {
        return this.startTime + this.duration;
    }
    
    // Ramps the volume over the first and last second of long clips, halves it for short ones
    public int applyFade(final long position, int volume) {
        if (QditorApplication.cPlayer.timeline != QditorApplication.settingsManager) {
            // When the comparison above is false, the volume is returned unchanged.
            if (this.duration > 2000L) {
                if (position < 1000L) {
                    // The shift by 10 divides by 1024, not 1000: volume 100 at position 512 gives
                    // 100*512>>10 = 50, and at 999 gives 97.
                    volume = (int)(volume * position >> 10);
                }
                else if (this.duration - position < 1000L) {
                    // The same ramp runs from the end: with duration 5000 and position 4500, 500
                    // remains and volume 100 becomes 48.
                    volume = (int)(volume * (this.duration - position) >> 10);
                }
            }
            else {
                // Clips of 2000 or less get no ramp at all, only half volume, so 100 becomes 50.
                volume >>= 1;
            }
        }
        return volume;
    }
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    /**
     * Both ends are inclusive: a clip at 1000 with duration 500 is active at 1000 and at 1500, and
     * a clip with duration 0 is never active.
     */
    public boolean isActiveAt(final long time) {
        return this.duration >= 1L && time >= this.startTime && time <= this.getEndTime();
    }
    
    /**
     * Unlike isActiveAt this ignores duration, so a zero-length clip is past its end at any time
     * after startTime.
     */
    public boolean isPastEnd(final long time) {
        return time > this.getEndTime();
    }
    
    /**
     * The three tests cover from inside the clip, to inside the clip, and a range that encloses
     * the clip start; a clip from 1000 to 1500 with range 800 to 2000 fails the first two and
     * matches the third. Touching endpoints count as overlap, and a clip with duration below 1
     * never overlaps.
     */
    public boolean overlaps(final long from, final long to) {
        boolean result = false;
        if (this.duration >= 1L) {
            if (from >= this.startTime && from <= this.getEndTime()) {
                result = true;
            }
            else if (to >= this.startTime && to <= this.getEndTime()) {
                result = true;
            }
            else if (from <= this.startTime && to >= this.startTime) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Only the serializer is used when write is true and only the parser otherwise. Attributes
     * missing from the element leave the current fields unchanged.
     */
    public void transferXml(final XmlSerializer xmlSerializer, final XmlPullParser xmlPullParser, final boolean write) throws IOException {
        if (write) {
            xmlSerializer.startTag(null, "clip");
            xmlSerializer.attribute(null, "starttime", String.valueOf(this.startTime));
            xmlSerializer.attribute(null, "duration", String.valueOf(this.duration));
            xmlSerializer.attribute(null, "effecttype", String.valueOf(this.effectType));
            // A null caption, as left by clear, is omitted rather than written.
            if (this.captionBox[0] != null) {
                xmlSerializer.attribute(null, "caption", this.captionBox[0]);
            }
            if (this.sourcePath != null) {
                xmlSerializer.attribute(null, "sourcepath", this.sourcePath);
            }
            xmlSerializer.endTag(null, "clip");
        }
        else {
            try {
                // The scan ends at the enclosing element's end tag.
                while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Elements ahead of "clip" are skipped whole, so this reader consumes siblings
                    // until it finds "clip" or reaches the enclosing end tag.
                    if (!xmlPullParser.getName().equals("clip")) {
                        RenderUtil.skipElement(xmlPullParser);
                    }
                    else {
                        xmlPullParser.require(XmlPullParser.START_TAG, null, "clip");
                        // A parse error such as a non-numeric value is caught below: fields set
                        // before it keep their new values and the rest stay as before.
                        final String attributeValue = xmlPullParser.getAttributeValue(null, "starttime");
                        if (attributeValue != null) {
                            this.startTime = Long.parseLong(attributeValue);
                        }
                        final String attributeValue2 = xmlPullParser.getAttributeValue(null, "duration");
                        if (attributeValue2 != null) {
                            this.duration = Long.parseLong(attributeValue2);
                        }
                        final String attributeValue3 = xmlPullParser.getAttributeValue(null, "effecttype");
                        if (attributeValue3 != null) {
                            this.effectType = Integer.parseInt(attributeValue3);
                        }
                        final String attributeValue4 = xmlPullParser.getAttributeValue(null, "caption");
                        if (attributeValue4 != null) {
                            this.captionBox[0] = attributeValue4;
                        }
                        final String attributeValue5 = xmlPullParser.getAttributeValue(null, "sourcepath");
                        if (attributeValue5 != null) {
                            this.sourcePath = attributeValue5;
                        }
                        // Children of the clip element are skipped so the parser ends on the clip
                        // end tag, leaving the next sibling for the subclass reader that runs
                        // after this call.
                        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(xmlPullParser);
                            }
                        }
                        xmlPullParser.require(XmlPullParser.END_TAG, null, "clip");
                        return;
                    }
                }
            }
            catch (Exception ex) {
                // malformed entries are ignored
            }
        }
    }
    
    /**
     * Copies timeline placement and source identity but resets active, loaded and thumbnailEnabled
     * so the copy loads its own resources; label, selection, lock, hidden state and the next,
     * linked and view references are not copied.
     */
    public void copyFrom(final EffectClip effectClip) {
        this.type = effectClip.type;
        this.startTime = effectClip.startTime;
        this.captionBox[0] = effectClip.captionBox[0];
        this.sourcePath = effectClip.sourcePath;
        this.effectType = effectClip.effectType;
        this.maxTime = effectClip.maxTime;
        this.layer = effectClip.layer;
        this.active = false;
        this.loaded = false;
        this.thumbnailEnabled = true;
        this.sortOrder = effectClip.sortOrder;
        // A zero duration in the source keeps this clip's own duration.
        if (effectClip.duration != 0L) {
            this.duration = effectClip.duration;
        }
        // Without a source bitmap, this clip's existing thumbnail cache is kept as is.
        if (effectClip.thumbnail != null && effectClip.thumbnail.bitmap != null) {
            this.thumbnail = new FrameCache();
            this.thumbnail.startTime = effectClip.thumbnail.startTime;
            this.thumbnail.endTime = effectClip.thumbnail.endTime;
            this.thumbnail.width = effectClip.thumbnail.width;
            this.thumbnail.height = effectClip.thumbnail.height;
            this.thumbnail.sampleSize = effectClip.thumbnail.sampleSize;
            this.thumbnail.bitmap = BitmapUtils.copy(effectClip.thumbnail.bitmap);
        }
    }
    
    public void loadThumbnail() {
        if (!this.isLoaded()) {
            // Only types 23 to 50 and 53 to 59 build a bitmap: the range test keeps 21 to 59 and
            // the four inequalities drop 21, 22, 51 and 52. Every other type, including 61 used by
            // FileBgmClip, only becomes loaded.
            if (this.thumbnail.bitmap == null && this.type > 20 && this.type < 60 && this.thumbnailEnabled && this.type != 51 && this.type != 52 && this.type != 21 && this.type != 22) {
                final Bitmap[] array = new Bitmap[1];
                this.thumbnail.height = 150;
                this.thumbnail.sampleSize = 100;
                // The two thumbnail fields just set give both the blank bitmap's size and the
                // destination rect below, so the decoded image is stretched to fill that 150 by
                // 100 area without keeping its aspect.
                this.thumbnail.bitmap = BitmapUtils.createBlank(this.thumbnail.height, this.thumbnail.sampleSize);
                try {
                    if (!this.sourcePath.contentEquals("")) {
                        // Files ending in png are decoded directly; the others go through the
                        // encrypted loader, which receives captionBox only when the caption is
                        // empty.
                        if (this.sourcePath.endsWith("png")) {
                            RenderUtil.decodeBitmapFile(this.sourcePath, array);
                        }
                        else if (!this.captionBox[0].isEmpty()) {
                            RenderUtil.loadEncryptedBitmapWithName(this.sourcePath, null, array);
                        }
                        else {
                            RenderUtil.loadEncryptedBitmapWithName(this.sourcePath, this.captionBox, array);
                        }
                    }
                    final Canvas canvas = new Canvas(this.thumbnail.bitmap);
                    final Rect rect = new Rect(0, 0, array[0].getWidth(), array[0].getHeight());
                    final Rect rect2 = new Rect(0, 0, this.thumbnail.height, this.thumbnail.sampleSize);
                    canvas.drawBitmap(array[0], rect, rect2, null);
                }
                catch (Exception ex) {
                    // On failure the decoded bitmap is recycled and loaded stays false, but the
                    // blank thumbnail bitmap remains, so a later call skips the decode and only
                    // sets loaded.
                    Logger.logError("Exception", "error", ex);
                    BitmapUtils.recycle(array[0]);
                    array[0] = null;
                    return;
                }
                BitmapUtils.recycle(array[0]);
                array[0] = null;
            }
            this.loaded = true;
        }
    }
    
    /**
     * Acts only when loaded, so a second call does nothing; the bitmap is recycled and nulled so
     * loadThumbnail can build it again.
     */
    public void releaseThumbnail() {
        if (this.loaded) {
            this.loaded = false;
            if (this.thumbnail.bitmap != null) {
                BitmapUtils.recycle(this.thumbnail.bitmap);
                this.thumbnail.bitmap = null;
            }
        }
    }
    
    public void draw(final Rect rect, final int width, final int height) {
    }
    
    public void setCaption(final String caption) {
        this.captionBox[0] = caption;
    }
    
    public boolean isSameClip(final EffectClip effectClip) {
        // Start times within 1 of each other count as equal, so 1000 matches 999, 1000 and 1001;
        // type, caption, source path and effectType must match exactly.
        return this.type == effectClip.type && (this.startTime == effectClip.startTime || this.startTime == effectClip.startTime - 1L || this.startTime == effectClip.startTime + 1L) && this.captionBox[0].contentEquals(effectClip.captionBox[0]) && this.sourcePath.contentEquals(effectClip.sourcePath) && this.effectType == effectClip.effectType;
    }
    
    public void clear() {
        // Empties the thumbnail cache before dropping it, then nulls the caption, source path and
        // the three object links.
        this.loaded = false;
        if (this.thumbnail != null) {
            this.thumbnail.clear();
        }
        if (this.captionBox != null) {
            this.captionBox[0] = null;
        }
        this.sourcePath = null;
        this.thumbnail = null;
        this.next = null;
        this.linked = null;
        this.view = null;
    }
}
