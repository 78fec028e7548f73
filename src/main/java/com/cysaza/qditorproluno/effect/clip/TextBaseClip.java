/*
 * Renders a text clip onto a frame bitmap using one of eight animation styles chosen by
 * effectType, and builds a looping thumbnail animation chosen by animationStyle. For each style,
 * draw computes a value that changes with time, such as the number of characters shown, the alpha,
 * the horizontal position, or a per-run scale and alpha, and passes it to RenderUtil. Styles 7 and
 * 8 walk layout.runs, so updateLayout must have filled the layout from label before they can show
 * anything. Position is stored as fractions of the frame, and transferXml handles it as a nested
 * element after the inherited TextClip data.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;

public class TextBaseClip extends TextClip {
	/**
	 * Frame display times in milliseconds for each thumbnail style; loadThumbnail pairs image file
	 * i (counting from 1) with index i-1, so each array's length is the number of frames tried for
	 * that style.
	 */
	private static final int[] basicDurations = { 10000 };
	private static final int[] typingDurations = { 1000, 1000, 1000 };
	private static final int[] appearDisappearDurations = { 500, 500, 500,
			1000, 500 };
	private static final int[] appearanceDurations = { 700, 700, 700, 900 };
	private static final int[] slideDurations = { 300, 300, 300, 300, 900,
			300, 300, 300 };
	private static final int[] centerDurations = { 180, 180, 180, 180, 180,
			180, 180, 1200, 540 };
	private static final int[] letterDurations = { 600, 600, 600, 600, 600 };
	private static final int[] fadeInDurations = { 230, 230, 230, 230, 230,
			230, 230, 230, 230, 230, 700 };

	/**
	 * Per-character runs and lines built by updateLayout; draw styles 7 and 8 place and draw each
	 * run from it.
	 */
	public TextLayout layout;
	private KeyframeCurve alphaCurve;
	private KeyframeCurve scaleCurve;
	/**
	 * Normalised centre of the text, 0.5 meaning the middle; draw turns it into pixels by
	 * multiplying x by frame.height and y by frame.sampleSize.
	 */
	public PointF position = new PointF(0.5f, 0.5f);

	public TextBaseClip() {
		// Passes 51 as the parent type and 0 as effectType; initFields then replaces the TextClip
		// defaults.
		super(0, 0, 51, 0);
		initFields();
	}

	public TextBaseClip(long startTime, long nLastTime, int type) {
		super(startTime, nLastTime, 51, type);
		// animationStyle and effectType both get type, so the drawn animation and the thumbnail
		// use the same style number.
		animationStyle = type;
		initFields();
	}

	/**
	 * Runs after TextClip.initDefaults, so it overrides opacity 255, black text and size 28 with
	 * 0, white and 64.
	 */
	private void initFields() {
		super.opacity = 0;
		super.textColor = Color.rgb(255, 255, 255);
		super.fontSize = 64;
		layout = new TextLayout();
		alphaCurve = new KeyframeCurve();
		scaleCurve = new KeyframeCurve();
	}

	public void setTime(double time) {
		layout.setTime(time);
	}

	@Override
	public void draw(Rect r, int nWidth, int nHeight) {
		r.left = 0;
		r.right = nWidth;
		r.top = 0;
		r.bottom = nHeight;
	}

	/**
	 * Inherited fields are copied through the parent chain; position is copied only from another
	 * TextBaseClip, and layout and the curves are left as they are.
	 */
	public void copyFrom(EffectClip clip) {
		super.copyFrom(clip);
		if (clip instanceof TextBaseClip) {
			TextBaseClip textBaseclip = (TextBaseClip) clip;
			position.x = textBaseclip.position.x;
			position.y = textBaseclip.position.y;
		}
	}

	@Override
	public void transferXml(XmlSerializer s, XmlPullParser p, boolean saving)
			throws IOException {
		// The parent reads or writes its textclip element first, so textbaseclip is expected after
		// it in the stream.
		super.transferXml(s, p, saving);
		if (saving == true) {
			s.startTag(null, "textbaseclip");
			s.attribute(null, "xpos", String.valueOf(position.x));
			s.attribute(null, "ypos", String.valueOf(position.y));
			s.endTag(null, "textbaseclip");
		} else {
			String attributeValue;
			try {
				// Scans the current element's children, skipping unrelated ones whole; if
				// textbaseclip never appears, the loop ends at the enclosing end tag with position
				// unchanged.
				for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
					if (p.getEventType() != XmlPullParser.START_TAG)
						continue;

					if (!p.getName().equals("textbaseclip")) {
						RenderUtil.skipElement(p);
						continue;
					}

					p.require(XmlPullParser.START_TAG, null,
							"textbaseclip");

					attributeValue = p.getAttributeValue(null, "xpos");
					if (attributeValue != null)
						position.x = Float.parseFloat(attributeValue);

					attributeValue = p.getAttributeValue(null, "ypos");
					if (attributeValue != null)
						position.y = Float.parseFloat(attributeValue);

					// Skips any nested content so the parser stands on the textbaseclip end tag;
					// the break then stops at the first match.
					e = p.next();
					while (e != XmlPullParser.END_TAG) {
						if (p.getEventType() == XmlPullParser.START_TAG)
							RenderUtil.skipElement(p);

						e = p.next();
					}
					p.require(XmlPullParser.END_TAG, null,
							"textbaseclip");
					break;
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Draws the clip at time milliseconds into its duration and always returns 0. While the clip
	 * is selected, time is pinned to one moment per style: the end for styles that build up, the
	 * midpoint for styles that appear and then leave, and 0 for style 7, whose fade starts at
	 * full.
	 */
	public int draw(FrameCache frame, long time) {
		if (!this.active)
			start();

		if (selected == true) {
			switch (effectType) {
			case 1:
			case 2:
			case 4:
			case 8:
				time = duration;
				break;
			case 3:
			case 5:
			case 6:
				time = duration >> 1;
				break;
			case 7:
				time = 0;
				break;
			}
		}

		Canvas canvas = new Canvas(frame.bitmap);

		// The local position shadows the field, so the moves made by styles 5 and 6 change only
		// this copy and never the stored fractions.
		final Point position = new Point(
				(int) (this.position.x * frame.height),
				(int) (this.position.y * frame.sampleSize));

		Rect textRect = new Rect();
		textRect = RenderUtil.measureTextRect(canvas, label, fontFamily, bold,
				italic, underline, fontSize, true);

		// Frame width is taken from frame.height; this local duration is declared after the
		// selected-state pinning, which used the field.
		int frameWidth = frame.height;
		long duration = this.duration;

		// calculating the bounds for text clip
		RectF textBounds = new RectF(0, 0, frame.height, frame.sampleSize);
		// Fits the layout box into the frame, then moves the box so its vertical centre sits at
		// position.y. The fill is drawn over this band, and the selection rectangle is inset 3
		// pixels from the band and from the design width.
		textBounds = layout.transformRect(textBounds);
		textBounds.offsetTo(0, position.y - textBounds.height() / 2);

		RenderUtil.fillRect(canvas, textBounds, fillColor, opacity);
		Rect selectionRect = new Rect(3, (int) Math.ceil(textBounds.top) + 3,
				RenderUtil.designWidth - 3,
				(int) Math.floor(textBounds.bottom) - 3);

		switch (effectType) {
		case 1:
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, 255, true);
			break;
		case 2: {
			// Shows a prefix that grows with time: length 10, time 400 and duration 1000 give
			// 10*400/1000+1 = 5 characters. The +1 shows one character at time 0, and the length
			// check keeps the substring inside the label.
			int wordCount = (int) ((int) (label.length()
					* (time)) / (duration) + 1);
			String partialText = (wordCount >= label.length() ? label : label
					.substring(0, (int) ((int) (label.length() * (time)) / (duration) + 1)));
			RenderUtil.drawTextLayout(canvas, partialText, fontFamily, bold,
					italic, underline, 3, fontSize, position, textColor,
					strokeColor, shadowColor, (byte) -1, opacity, 255, true);
		}
			break;
		case 3: {
			// Alpha climbs over the first third, is clamped to 255 through the middle third and
			// falls over the last third. With duration 3000: time 500 gives 128, time 1500 gives
			// 384 clamped to 255, and time 2500 gives 640, so 768-640 = 128.
			long alpha = 3 * 256 * (time)
					/ (duration);
			if (alpha > 2 * 256)
				alpha = 3 * 256 - alpha;
			else if (alpha >= 256)
				alpha = 255;
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, alpha, true);
		}
			break;
		case 4: {
			// Fades in linearly, from 0 at the start to 255 at the end.
			long alpha = 255 * (time) / (duration);

			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, alpha, true);
		}
			break;

		case 5: {
			// Maps time onto 0..2800. Below 1024 the text slides from frameWidth+textWidth to the
			// centre, where >>10 makes 1024 the full distance. It holds at the centre until 1776,
			// then leaves left at the same rate, reaching -textWidth at 2800.
			long time_ = 2800 * (time) / (duration);
			if (time_ < 1024)
				position.x = frameWidth
						+ textRect.width()
						- (int) (time_ * ((frameWidth >> 1) + textRect.width()) >> 10);
			else if (time_ < 1776)
				position.x = frameWidth >> 1;
			else
				position.x = (frameWidth >> 1)
						- (int) ((time_ - 1776) * ((frameWidth >> 1) + textRect
								.width()) >> 10);
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, 255, true);
		}
			break;
		case 6: {
			// Uses the same 0..2800 scale as style 5. Before 1024, two half-alpha copies slide in
			// from opposite sides, mirrored by shift, and meet at the centre. After that a single
			// centred copy is drawn at full alpha until 1800, then with alpha (2800 - time_) >> 4,
			// so 2000 gives 50.
			long time_ = 2800 * (time) / (duration);
			int shift = 0;
			if (time_ < 1024) {
				shift = (int) (time_ * ((frameWidth >> 1) + textRect.width()) >> 10);
				position.x = textRect.width() + frameWidth - shift;
			} else {
				long alpha = 0xFF;
				if (time_ < 1800)
					alpha = 0xFF;
				else
					alpha = 2800 - time_ >> 4;
				position.x = frameWidth >> 1;
				RenderUtil.drawTextLayout(canvas, label, fontFamily, bold,
						italic, underline, 3, fontSize, position, textColor,
						strokeColor, shadowColor, (byte) -1, opacity, alpha,
						true);
				// This break leaves the switch, so the two-copy drawing below runs only during the
				// slide phase.
				break;
			}
			long alpha = 0x80;
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, alpha, true);

			position.x = -textRect.width() + shift;
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic,
					underline, 3, fontSize, position, textColor, strokeColor,
					shadowColor, (byte) -1, opacity, alpha, true);
		}
			break;

		case 7: {
			// Each run fades from full to 0 over half the duration, and runs start one after
			// another so the last one starts at half the duration. For example, 5 runs over 2000
			// ms start every 2000*0.5/4 = 250 ms.
			double[] times = { 0, 0.5 };
			double[] vals = { 1, 0 };
			alphaCurve.setData(times, vals, vals.length);
			alphaCurve.scale(duration, 255);

			int count = layout.runs.size();
			double timeUnit = 0;
			double offset = 0;
			if (count > 1)
				timeUnit = duration * 0.5 / (count - 1);

			for (int i = 0; i < count; i++) {
				// This local opacity shadows the field, so the clip's opacity field is unchanged.
				float opacity = (float) alphaCurve.interpolate(time - offset);
				TextRun r = layout.runs.get(i);
				TextLine line = layout.lines.get(r.lineIndex);
				// Translates to the clip centre, back by half the layout box, then to the run's
				// line and its own box, so the run draws at the origin; restore undoes this before
				// the next run.
				canvas.save(Canvas.ALL_SAVE_FLAG);

				// apply transformation
				canvas.translate(position.x, position.y);
				canvas.translate(-layout.boundingRect.width() / 2.0f,
						-layout.boundingRect.height() / 2.0f);
				canvas.translate(layout.lineOffsetX(line),
						layout.lineOffsetY(line));
				canvas.translate(r.bounds.left, r.bounds.top);

				RenderUtil.drawTextEffect(canvas, r, new PointF(0, 0),
						textColor, strokeColor, shadowColor, (long) opacity, true);

				canvas.restore();
				offset += timeUnit;
			}
		}
			break;
		case 8: {
			// The count check avoids dividing by zero below. Each run shrinks from 2.5x to normal
			// size while its alpha rises from 0 to 255 over duration/count ms, and starts are
			// spaced so the last run finishes at the duration. With 4 runs over 2000 ms, finish is
			// 500, the spacing is (2000-500)/3 = 500, and starts are 0, 500, 1000 and 1500. Runs
			// whose start is still ahead are not drawn.
			int count = layout.runs.size();
			if (count == 0)
				break;

			double finish = duration / count;
			double[] scaleTimes = { 0, finish };
			double[] scaleVals = { 2.5, 1 };
			double[] alphaTimes = { 0, finish };
			double[] alphaVals = { 0, 255 };
			scaleCurve.setData(scaleTimes, scaleVals, scaleVals.length);
			alphaCurve.setData(alphaTimes, alphaVals, alphaVals.length);

			double timeUnit = 0;
			double offset = 0;
			if (count > 1)
				timeUnit = (duration - finish) / (count - 1);

			for (int i = 0; i < count; i++) {
				if (time < offset) {
					offset += timeUnit;
					continue;
				}

				double time_ = time - offset;
				float scale = (float) scaleCurve.interpolate(time_);
				float alpha = (float) alphaCurve.interpolate(time_);
				TextRun r = layout.runs.get(i);
				TextLine line = layout.lines.get(r.lineIndex);
				canvas.save(Canvas.ALL_SAVE_FLAG);

				// apply transformation
				canvas.translate(position.x, position.y);
				canvas.translate(-layout.boundingRect.width() / 2.0f,
						-layout.boundingRect.height() / 2.0f);
				canvas.translate(layout.lineOffsetX(line),
						layout.lineOffsetY(line));
				canvas.translate(r.bounds.left, r.bounds.top);

				// apply scaling
				canvas.translate(r.bounds.width() / 2, r.bounds.height() / 2);
				canvas.scale(scale, scale);
				canvas.translate(-r.bounds.width() / 2, -r.bounds.height() / 2);

				// draw text
				RenderUtil.drawTextEffect(canvas, r, new PointF(0, 0),
						textColor, strokeColor, shadowColor,
						(long) alpha, true);

				canvas.restore();
				// advance offset
				offset += timeUnit;
			}
		}
			break;
		}
		
		// Grows the inset rectangle by 4 pixels on every side and outlines it in green, 4 pixels
		// wide.
		if (selected == true) {
			selectionRect.left -= 4;
			selectionRect.top -= 4;
			selectionRect.right += 4;
			selectionRect.bottom += 4;
			Paint p = new Paint();
			p.setColor(0xff88f088);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(4);
			canvas.drawRect(selectionRect, p);
		}

		return 0;
	}

	@Override
	public void loadThumbnail() {
		super.loadThumbnail();
		updateLayout();
		int[] durations = { 50000 };
		String dir1;
		if (thumbnailEnabled) {
			animation = new AnimationDrawable();
			switch (animationStyle) {
			default:
			case 1:
				dir1 = "EffectAnimation/TextClip/BaseClips/1_basic";
				durations = basicDurations;
				break;
			case 2:
				dir1 = "EffectAnimation/TextClip/BaseClips/2_typing";
				durations = typingDurations;
				break;
			case 3:
				dir1 = "EffectAnimation/TextClip/BaseClips/3_appear_disappear";
				durations = appearDisappearDurations;
				break;
			case 4:
				dir1 = "EffectAnimation/TextClip/BaseClips/4_appearance";
				durations = appearanceDurations;
				break;
			case 5:
				dir1 = "EffectAnimation/TextClip/BaseClips/5_xiangzuo";
				durations = slideDurations;
				break;
			case 6:
				dir1 = "EffectAnimation/TextClip/BaseClips/6_juzhong";
				durations = centerDurations;
				break;
			case 7:
				dir1 = "EffectAnimation/TextClip/BaseClips/7_juzixiaoshi";
				durations = letterDurations;
				break;
			case 8:
				dir1 = "EffectAnimation/TextClip/BaseClips/8_xiushaojinru";
				durations = fadeInDurations;
				break;
			}
			int count = durations.length;
			String dir2 = AppConfig.imageExtensions[0];
			String format = dir1 + "/" + "%d" + dir2;
			for (int i = 1; i <= count; i++) {
				String path = String.format(format, i);
				path = StorageUtil.qditorDir + "/" + path;
				Drawable picDraw = Drawable.createFromPath(path);

				if (picDraw != null) {
					animation.addFrame(picDraw, durations[i - 1]);
				}
			}
			animation.setOneShot(false);
		}
	}

	@Override
	public void clear() {
		super.clear();
		// position returns to the frame centre afterwards, and reset calls clear, so reset does
		// too.
		position = new PointF(0.5f, 0.5f);
	}

	/**
	 * Calls the parent start only while inactive, so draw, which calls this on every frame, starts
	 * the clip once.
	 */
	public long start() {
		if (!active)
			super.start();
		return 0;
	}

	public void stop() {
		super.stop();
	}

	/**
	 * Lays out label in mode 1 with the current font settings, narrowing fontSize to int; an empty
	 * label clears the layout, so styles 7 and 8 then draw nothing.
	 */
	public void updateLayout() {
		byte encoding = RenderUtil.selectMode((byte) 1);

		if (label.isEmpty())
			layout.clear();
		else {
			layout.layoutText(label, (byte) 1, encoding, fontFamily,
					(int) fontSize, bold, italic, underline);
		}
	}

	/**
	 * clear, then stop, then opacity back to 0, the same value initFields sets.
	 */
	public void reset() {
		clear();
		stop();
		super.opacity = 0;
	}

}
