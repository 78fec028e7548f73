/*
 * Serves as the abstract base for image clips and adds an opacity value, default 255, to
 * EffectClip. Both constructors set maxTime to 3600000 and slot to 0. Subclasses supply drawFrame,
 * and copyFrom and transferXml first chain to EffectClip and then handle opacity, saved as an
 * imageclip element.
 */
package com.cysaza.qditorproluno.effect.clip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.RenderUtil;

public abstract class ImageClip extends EffectClip {
    public long opacity = 255L;

    /**
     * Passes 0 as the clip type and leaves effectType as EffectClip sets it.
     */
    public ImageClip() {
        super(0L, 0L, 0);
        this.maxTime = 3600000L;
        this.slot = 0;
    }

    public ImageClip(long startTime, long endTime, int clipType, int effectType) {
        super(startTime, endTime, clipType);
        this.effectType = effectType;
        this.opacity = 255L;
        this.maxTime = 3600000L;
        this.slot = 0;
    }

    /**
     * Draws the clip's content for the given time into the target frame. The subclasses here
     * return 0.
     */
    public abstract int drawFrame(FrameCache target, long time);

    @Override
    public void copyFrom(EffectClip other) {
        super.copyFrom(other);
        if (other instanceof ImageClip) {
            this.opacity = ((ImageClip) other).opacity;
            // The slot is copied as well as opacity, even though only opacity is saved to XML.
            this.slot = ((ImageClip) other).slot;
        }
    }

    @Override
    public void transferXml(XmlSerializer serializer, XmlPullParser parser, boolean writing) throws IOException {
        super.transferXml(serializer, parser, writing);
        if (writing) {
            serializer.startTag(null, "imageclip");
            serializer.attribute(null, "opacity", String.valueOf(this.opacity));
            serializer.endTag(null, "imageclip");
        } else {
            try {
                // Walks sibling elements until the enclosing end tag, skipping any that are not
                // imageclip and stopping after the first imageclip found.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) if (parser.getName().equals("imageclip")) {
                        parser.require(XmlPullParser.START_TAG, null, "imageclip");
                        String value = parser.getAttributeValue(null, "opacity");
                        if (value != null) {
                            // A value that is not a number throws here and is caught below,
                            // leaving opacity unchanged and ending the scan.
                            this.opacity = Long.parseLong(value);
                        }

                        // Skips any nested elements so the parser ends on the imageclip end tag
                        // that require verifies.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(parser);
                            }
                        }

                        parser.require(XmlPullParser.END_TAG, null, "imageclip");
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
}
