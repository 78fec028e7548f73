/*
 * Shows a news caption. start loads the dataPath image into bitmaps[0]; draw(FrameCache, long)
 * paints that image, a selection outline and the label into the caption's box; stop and clear
 * recycle the image. draw calls start itself when the clip is not active, so the first drawn frame
 * loads the image. frame is held in fractions of the frame size, so one clip fits any output size,
 * and aspect is worked out again whenever frame is read from XML. transferXml keeps all the
 * caption fields in one textnewsclip element that follows the TextClip data.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.FrameCache;

/**
 * News text clip of type 53 ("textnewsclip"): the dataPath image stretched over frame, which is a
 * fraction of the frame size, with the label written in its middle in the effect* style. The clip
 * fades in over its first second and out over its last.
 */
public class FadeOutEffect extends TextClip {
	/**
	 * Path of the caption image; when it is empty no image is loaded and only the label is drawn.
	 */
	public String dataPath;
	/**
	 * Box of the caption in fractions of the frame: 0 is the left or top edge and 1 the right or
	 * bottom edge.
	 */
	public RectF frame;
	/**
	 * Height over width of frame.
	 */
	public float aspect;
	public boolean effectBold;
	public boolean effectItalic;
	public boolean effectUnderline;
	public int effectTextColor;
	public int effectStrokeColor;
	public int effectShadowColor;
	public long effectFontSize;
	public String effectFontFamily;
	/**
	 * One slot, filled by start and emptied by stop; only clear drops the array itself.
	 */
	public Bitmap[] bitmaps;

	public FadeOutEffect() {
		// 53 is the news clip type; start, duration and effect type stay 0 until they are set.
		super(0, 0, 53, 0);
		initFields();
	}

	public FadeOutEffect(long start, long dur, int effectType) {
		super(start, dur, 53, effectType);
		initFields();
	}

	private void initFields() {
		dataPath = "";
		// The default box is centred: 0.4 of the width by 0.3 of the height, so aspect is 0.3 /
		// 0.4 = 0.75.
		frame = new RectF(0.3f, 0.35f, 0.7f, 0.65f);
		aspect = frame.height() / frame.width();
		bitmaps = new Bitmap[1];
		// the text style starts as the TextClip defaults
		effectBold = bold;
		effectItalic = italic;
		effectUnderline = underline;
		effectTextColor = textColor;
		effectStrokeColor = strokeColor;
		effectShadowColor = shadowColor;
		effectFontSize = fontSize;
		effectFontFamily = fontFamily;
	}

	@Override
	public long start() {
		// When the clip is already active, start returns at once and loads nothing again.
		if (active)
			return 0;
		super.start();
		// With an empty path bitmaps[0] stays null, so draw skips the image and paints only the
		// outline and the label.
		if (dataPath != null && dataPath.length() != 0)
			RenderUtil.loadEncryptedBitmap(dataPath, bitmaps, 1);
		return 0;
	}

	@Override
	public void stop() {
		super.stop();
		// The image is recycled at once, and the null slot lets the next start load a fresh copy.
		if (bitmaps != null && bitmaps[0] != null) {
			BitmapUtils.recycle(bitmaps[0]);
			bitmaps[0] = null;
		}
	}

	/**
	 * The frame in pixels of a width by height view.
	 */
	@Override
	public void draw(Rect rect, int width, int height) {
		// The fractions are scaled and truncated to whole pixels: a left of 0.3 on a view 1280
		// wide gives rect.left 384.
		rect.left = (int) (frame.left * width);
		rect.top = (int) (frame.top * height);
		rect.right = (int) (frame.right * width);
		rect.bottom = (int) (frame.bottom * height);
	}

	@Override
	public int draw(FrameCache cache, long time) {
		// A clip that was not started loads its image here, on its first draw.
		if (!active)
			start();
		// cache.height is the frame width and cache.sampleSize its height
		float w = frame.width() * cache.height;
		float h = frame.height() * cache.sampleSize;
		// The same alpha goes to the image and to the text, so both fade together.
		int alpha = applyFade(time, (int) opacity);
		Canvas canvas = new Canvas(cache.bitmap);
		// After this translation the caption is drawn in its own coordinates, from (0,0) to (w,h).
		// With the default box and a frame 1280 wide, w is 0.4 * 1280 = 512.
		canvas.translate(frame.left * cache.height, frame.top * cache.sampleSize);
		if (bitmaps[0] != null) {
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			paint.setFilterBitmap(true);
			// The null source rect stretches the whole image over the box, whatever its own
			// aspect.
			canvas.drawBitmap(bitmaps[0], null, new RectF(0, 0, w, h), paint);
		}
		if (selected) {
			Paint paint = new Paint();
			// The 4 px stroke is centred on the box edge, so half of it lies outside the caption.
			paint.setColor(0xff88f088);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			canvas.drawRect(0, 0, w, h, paint);
		}
		if (!label.isEmpty()) {
			// The centre of the box in local coordinates, where the label is placed.
			Point center = new Point(Math.round(w / 2), Math.round(h / 2));
			// 85% of the box width is passed as the text width, which keeps a margin on both
			// sides.
			RenderUtil.drawTextLayout(canvas, label, effectFontFamily, effectBold, effectItalic,
					effectUnderline, 3, effectFontSize, center, w * 0.85f, effectTextColor,
					effectStrokeColor, effectShadowColor, -1, alpha, alpha, true);
		}
		return 0;
	}

	@Override
	public void copyFrom(EffectClip clip) {
		super.copyFrom(clip);
		// The caption fields are copied only from another FadeOutEffect. frame becomes a new
		// RectF, so the two clips never share one box. bitmaps is not copied: each clip loads its
		// own image in start.
		if (clip instanceof FadeOutEffect) {
			FadeOutEffect t = (FadeOutEffect) clip;
			dataPath = t.dataPath;
			frame = new RectF(t.frame);
			aspect = t.aspect;
			effectBold = t.effectBold;
			effectItalic = t.effectItalic;
			effectUnderline = t.effectUnderline;
			effectTextColor = t.effectTextColor;
			effectStrokeColor = t.effectStrokeColor;
			effectShadowColor = t.effectShadowColor;
			effectFontSize = t.effectFontSize;
			effectFontFamily = t.effectFontFamily;
		}
	}

	@Override
	public void transferXml(XmlSerializer serializer, XmlPullParser xpp, boolean enc) throws IOException {
		// With enc true the caption is written; otherwise it is read. In both cases the TextClip
		// part comes first.
		super.transferXml(serializer, xpp, enc);
		if (enc) {
			serializer.startTag(null, "textnewsclip");
			serializer.attribute(null, "left", String.valueOf(frame.left));
			serializer.attribute(null, "top", String.valueOf(frame.top));
			serializer.attribute(null, "right", String.valueOf(frame.right));
			serializer.attribute(null, "bottom", String.valueOf(frame.bottom));
			serializer.attribute(null, "datapath", dataPath);
			serializer.attribute(null, "effectbold", String.valueOf(effectBold));
			serializer.attribute(null, "effectitalic", String.valueOf(effectItalic));
			serializer.attribute(null, "effectunderline", String.valueOf(effectUnderline));
			serializer.attribute(null, "effecttextcolor", String.valueOf(effectTextColor));
			serializer.attribute(null, "effectstrokecolor", String.valueOf(effectStrokeColor));
			serializer.attribute(null, "effectshadowcolor", String.valueOf(effectShadowColor));
			serializer.attribute(null, "effectfontsize", String.valueOf(effectFontSize));
			serializer.attribute(null, "effectfamilyname", effectFontFamily);
			serializer.endTag(null, "textnewsclip");
		} else {
			try {
				// Other elements are skipped until textnewsclip is found. An absent attribute
				// keeps its current value. A number that fails to parse ends reading, and the
				// values read before it stay.
				while (xpp.next() != XmlPullParser.END_TAG) {
					if (xpp.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					if (xpp.getName().equals("textnewsclip")) {
						xpp.require(XmlPullParser.START_TAG, null, "textnewsclip");
						String text;
						text = xpp.getAttributeValue(null, "left");
						if (text != null) frame.left = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "top");
						if (text != null) frame.top = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "right");
						if (text != null) frame.right = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "bottom");
						if (text != null) frame.bottom = Float.parseFloat(text);
						// aspect is worked out once all four edges are read, so it matches the box
						// that was loaded.
						aspect = frame.height() / frame.width();
						text = xpp.getAttributeValue(null, "datapath");
						if (text != null) dataPath = text;
						text = xpp.getAttributeValue(null, "effectbold");
						if (text != null) effectBold = Boolean.parseBoolean(text);
						text = xpp.getAttributeValue(null, "effectitalic");
						if (text != null) effectItalic = Boolean.parseBoolean(text);
						text = xpp.getAttributeValue(null, "effectunderline");
						if (text != null) effectUnderline = Boolean.parseBoolean(text);
						text = xpp.getAttributeValue(null, "effecttextcolor");
						if (text != null) effectTextColor = Integer.parseInt(text);
						text = xpp.getAttributeValue(null, "effectstrokecolor");
						if (text != null) effectStrokeColor = Integer.parseInt(text);
						text = xpp.getAttributeValue(null, "effectshadowcolor");
						if (text != null) effectShadowColor = Integer.parseInt(text);
						text = xpp.getAttributeValue(null, "effectfontsize");
						if (text != null) effectFontSize = Long.parseLong(text);
						text = xpp.getAttributeValue(null, "effectfamilyname");
						if (text != null) effectFontFamily = text;
						// Any child elements of textnewsclip are skipped, so the parser ends on
						// its end tag before the loop is left.
						while (xpp.next() != XmlPullParser.END_TAG) {
							if (xpp.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}
							RenderUtil.skipElement(xpp);
						}
						xpp.require(XmlPullParser.END_TAG, null, "textnewsclip");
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
	public void clear() {
		super.clear();
		// The image is recycled before the array is dropped, so its memory is freed at once.
		if (bitmaps != null && bitmaps[0] != null) {
			BitmapUtils.recycle(bitmaps[0]);
			bitmaps[0] = null;
		}
		bitmaps = null;
		frame = null;
		dataPath = null;
	}

	public void recycle() {
		// stop runs after clear and copes with the null array.
		clear();
		stop();
	}
}
