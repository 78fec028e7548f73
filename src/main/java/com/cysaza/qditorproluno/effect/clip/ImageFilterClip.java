/*
 * Provides a filter clip that does no pixel work of its own: drawFrame only makes sure the clip is
 * started and returns 0. Its transferXml adds an empty imagefilterclip element after ImageClip's
 * data, and reads it back by skipping anything else. The other overrides forward to the parent.
 */
package com.cysaza.qditorproluno.effect.clip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.RenderUtil;

public class ImageFilterClip extends ImageClip {
    public ImageFilterClip() {
        super(0L, 0L, 45, 0);
    }

    public ImageFilterClip(long startTime, long endTime, int effectType) {
        super(startTime, endTime, 45, effectType);
    }

    @Override
    public int drawFrame(FrameCache target, long time) {
        // Starting on first draw is the only effect a draw has, since nothing is painted onto the
        // target.
        if (!this.active) this.start();

        return 0;
    }

    @Override
    public void transferXml(XmlSerializer serializer, XmlPullParser parser, boolean writing) throws IOException {
        super.transferXml(serializer, parser, writing);
        if (writing) {
            serializer.startTag(null, "imagefilterclip");
            serializer.endTag(null, "imagefilterclip");
        } else {
            try {
                while (parser.next() != XmlPullParser.END_TAG) {
                    // The element carries no attributes, so reading only checks that it is present
                    // and skips any children inside it.
                    if (parser.getEventType() == XmlPullParser.START_TAG) if (parser.getName().equals("imagefilterclip")) {
                        parser.require(XmlPullParser.START_TAG, null, "imagefilterclip");

                        // Consumes nested elements so that require finds the imagefilterclip end
                        // tag.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(parser);
                            }
                        }

                        parser.require(XmlPullParser.END_TAG, null, "imagefilterclip");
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
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public long start() {
        if (!this.active) super.start();

        return 0L;
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Clears the clip before stopping it, as the other image clips do.
     */
    public void recycle() {
        this.clear();
        this.stop();
    }
}
