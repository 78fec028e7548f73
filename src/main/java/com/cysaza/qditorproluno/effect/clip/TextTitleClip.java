/*
 * Renders an animated title onto a cached video frame and keeps the settings needed to edit and
 * save it. There are ten effect types, chosen by effectType. Types 1 to 5 slide, fade or overlap
 * the whole label on a 0..2800 progress scale, mostly over a filled band. Types 6 to 10 animate
 * the runs or groups of a TextLayout that initDefaults builds from the label, and each run or
 * group starts after a stagger. The anchor is stored as frame fractions, which moveBy, copyFrom
 * and transferXml change or persist, and loadThumbnail builds a looping preview from numbered
 * image files picked by animationStyle.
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

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

public class TextTitleClip extends TextClip {
	
	/**
	 * Runs, lines, groups and bounding box of the laid-out label, filled by initDefaults and
	 * cleared there when the label is empty; types 6 to 10 draw only what it holds.
	 */
	public TextLayout layout;
	/**
	 * Anchor as fractions of the frame: draw multiplies x by cache.height and y by
	 * cache.sampleSize, so 0.5 maps to half of each; clear sets it to null and resetDefaults makes
	 * a new one.
	 */
	public PointF offset;
	/**
	 * Persisted and copied together with offset; initialize sets it to 1.
	 */
	public long position;
	
	/**
	 * Zero start and duration; types 1 to 5 divide by duration in draw, so it must be non-zero
	 * before those are drawn.
	 */
	public TextTitleClip()
	{
		super(0L, 0L, 52, 0);
		initialize();
	}
	
	/**
	 * style sets both TextClip's style and animationStyle, which picks the preview images in
	 * loadThumbnail; the drawn animation follows effectType instead.
	 */
	public TextTitleClip(long start, long duration, int style)
	{
		super(start, duration, 52, style);
		animationStyle = style;
		initialize();
	}
	
	public void setTime(double t) {
		layout.setTime(t);
	}
	
	/**
	 * Types 2 and 3 overwrite o.x in draw and types 4 and 5 travel along y only, so for types 2 to
	 * 5 a drag changes only the vertical offset; dx and dy are added as they are, so they must be
	 * frame fractions.
	 */
	public void moveBy(float dx, float dy) {
		switch (effectType) 
		{
		default: 
			offset.x += dx; 
			offset.y += dy; 
			break;
		case 2: 
		case 3: 
		case 4: 
		case 5: offset.y += dy; break;
		}
	}
	
	/**
	 * Reports the clip's area as the whole frame, whatever the text size.
	 */
	@Override
	public void draw(Rect rect, int width, int height)
	{
		rect.left = 0;
		rect.right = width;
		rect.top = 0;
		rect.bottom = height;
	}
	
	/**
	 * Sets the title defaults and creates the layout and curve objects that draw reuses on every
	 * frame; both constructors run it before any draw.
	 */
	private void initialize()
	{
		offset = new PointF(0.5f, 0.5f);
		position = 1;
		fontSize = 64;
		opacity = 127;
		textColor = Color.rgb(255, 255, 255);
		layout = new TextLayout();
		
		scaleYCurve = new Interpolator();
		offsetCurve = new Interpolator();
		alphaCurve = new Interpolator();
		moveCurve = new KeyframeCurve();
		alphaFadeCurve = new KeyframeCurve();
		dropCurve = new KeyframeCurve();
		zoomCurve = new KeyframeCurve();
	}

	@Override
	public int draw(FrameCache cache, long t)
	{
		// draw starts the clip itself on first use, so callers need not call start first.
		if (!this.active) start();
		// A selected clip shows a fixed frame. Types 6, 7 and 10 use the end, where every run has
		// appeared. The others use the middle, p = 1400, inside the hold between 1024 and 1776.
		if (selected) 
		{
			switch (effectType)
			{
			case 6:
			case 7:
			case 10:
				t = this.duration; 
				break;
			default: 
				t = this.duration >> 1; 
				break;
			}
		}
		// Draws straight onto the cached bitmap; nothing here clears it, so the title is layered
		// over what the cache already holds.
		Canvas c = new Canvas(cache.bitmap);
		Rect rect = RenderUtil.measureTextRect(c, label, fontFamily, bold, italic, underline, fontSize, true);
		// Anchor in pixels; e.g. offset (0.5, 0.5) with cache.height 1280 and cache.sampleSize 720
		// gives (640, 360), and the same two values serve as w and h below.
		Point o = new Point((int)(offset.x * cache.height), (int)(offset.y * cache.sampleSize));
		int w = cache.height;
		int h = cache.sampleSize;
		Rect line = new Rect();
		// Largest scale type 9 starts and ends at, unless the frame is at least 1.5 times taller
		// than the layout.
		double zoom = 2.5;
		long dur = this.duration;
		RectF bounds = layout.transformRect(new RectF(0, 0, cache.height, cache.sampleSize));
		// Types 4 and 5 draw their band inside each phase because o.y moves; the others centre the
		// band on o.y once here, and line, inset 3 px from the band and the design width, is what
		// a selected clip outlines.
		switch (effectType)
		{
		case 4:
		case 5:
			break;
		default:
			bounds.offsetTo(0, o.y - bounds.height() / 2);
			RenderUtil.fillRect(c, bounds , fillColor, opacity);
			line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
			break;
		}
		// progress on a 0..2800 scale: below 1024 the text flies in, from 1776 on it flies out
		switch (effectType)
		{
		case 1:
		{
			// With duration 2800, p equals t. On entry i grows from 0 to w/2 + text width as p
			// reaches 1024 (>>10 divides by 1024), moving o.x from just past the right edge to
			// w/2; e.g. w 1280, text 200 and p 512 give i 420 and o.x 1060.
			long p = 2800L * t / this.duration;
			if (p < 1024) 
			{ 
				int i = (int)(p * ((w >> 1) + rect.width()) >> 10);
				o.x = rect.width() + w - i;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else if (p < 1776)
			{
				o.x = w >> 1; 
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else
			{
				// The exit mirrors the entry leftwards: at p 2800, o.x = w/2 - (w/2 + text width)
				// = -text width, just past the left edge.
				o.x = (w >> 1) - (int)((p - 1776) * ((w >> 1) + rect.width()) >> 10);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
		}
		break;
		case 2:
		{
			long p = 2800L * t / this.duration;
			// Folds p so the exit replays the entry backwards (p 2000 acts as 800); the hold is
			// clamped to 1024, which falls through to the else branch.
			if (p >= 1776) { p = 2800 - p; } else if (p >= 1024) { p = 1024; }
			if (p < 1024) 
			{ 
				// Two half-opaque copies start a text width beyond each edge and both reach w/2 at
				// p 1024, since -width + (w/2 + width) = w/2.
				int i = (int)(p * ((w >> 1) + rect.width()) >> 10);
				o.x = rect.width() + w - i;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 128, true); 
				o.x = -rect.width() + i;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 128, true); 
			}
			else
			{
				o.x = w >> 1;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
		}
		break;
		case 3: 
		{
			long p = 2800L * t / this.duration;
			if (p < 1024) 
			{ 
				int i = (int)(p * ((w >> 1) + rect.width()) >> 10);
				o.x = rect.width() + w - i;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 128, true); 
				o.x = -rect.width() + i;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 128, true); 
			}
			else
			{
				// Alpha stays 255 until p 1800 and is then (2800 - p) / 16; e.g. p 2000 gives 50
				// and p 2800 gives 0.
				int alpha = p < 1800 ? 255 : (int)(2800 - p >> 4);
				o.x = w >> 1;
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, alpha, true); 
			}
		}
		break;
		case 4: 
		{
			long p = 2800L * t / this.duration;
			if (p < 1024) 
			{ 
				// Rising entry: at p 0, o.y = h + text height, below the frame; at p 1024, i
				// equals h - o.y + text height, which brings o.y back to the anchor.
				int i = (int)(p * (h - o.y + rect.height()) >> 10);
				o.y = rect.height() + h - i;
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else if (p < 1776) 
			{ 
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else
			{
				// The exit keeps rising: at p 2800, i = o.y + text height, leaving o.y at -text
				// height above the frame, with the band following the text.
				int i = (int)((p - 1776) * (o.y + rect.height()) >> 10);
				o.y -= i;
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
		}
		break;
		case 5: 
		{
			long p = 2800L * t / this.duration;
			if (p < 1024) 
			{ 
				// Falling entry: o.y moves from -text height at p 0 to the anchor at p 1024.
				o.y = (int)(p * (rect.height() + o.y) >> 10) + -rect.height();
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else if (p < 1776) 
			{ 
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
			else
			{
				// Falling exit: at p 2800, o.y reaches h + text height, below the frame.
				o.y = (int)((p - 1776) * (h - o.y + rect.height()) >> 10) + o.y;
				bounds.offsetTo(0, o.y - bounds.height() / 2);
				RenderUtil.fillRect(c, bounds , fillColor, opacity);
				line = new Rect( 3, (int)Math.ceil(bounds.top) + 3, RenderUtil.designWidth - 3, (int)Math.floor(bounds.bottom) - 3);
				RenderUtil.drawTextLayout(c, label, fontFamily, bold, italic, underline, 3, fontSize, o, textColor, strokeColor, shadowColor, -1, opacity, 255, true); 
			}
		}
		break;
		case 6:
		{
			int countV = scaleYKeys.length;
			int countW = offsetKeys.length;
			int countX = alphaKeys.length;
			// All three key lists share one spacing dt set by the longest list (28 scale keys), so
			// the scale curve spans tp, 20% of the duration, while offset (16 keys) and alpha (6
			// keys) end sooner.
			int count = Math.max(Math.max(countV, countW), countX);
			double tp = dur * 0.2;
			double dt = tp / (count - 1);
			scaleYCurve.setValues(scaleYKeys, countV, dt);
			offsetCurve.setValues(offsetKeys, countW, dt);
			alphaCurve.setValues(alphaKeys, countX, dt);
			int n = layout.runs.size(); 
			// Starts are spread so the last run begins at 0.3·dur - tp, 10% of the duration; e.g.
			// dur 1000 and 5 runs give starts 0, 25, 50, 75, 100. A single run starts at 0, which
			// avoids dividing by zero.
			double step = n > 1 ? (0.3 * dur - tp) / (n - 1) : 0.0;
			int i = 0;
			double dtp = 0.0;
			while (i < n)
			{
				// A run whose start time is still ahead of t is not drawn at all.
				if (!(t < dtp))
				{
					// The three curves are shared by all runs, so each run's start time must be
					// set just before they are sampled.
					scaleYCurve.setStartTime(dtp);
					offsetCurve.setStartTime(dtp);
					alphaCurve.setStartTime(dtp);
					float sy1 = (float)scaleYCurve.valueAt(t);
					float yo1 = (float)offsetCurve.valueAt(t);
					float alpha1 = (float)alphaCurve.valueAt(t) * 255f;
					TextRun run = (TextRun)layout.runs.get(i);
					TextLine line2 = (TextLine)layout.lines.get(run.lineIndex);
					// An offset of 0 drops the run a full run height below its place, 1 is rest,
					// and values above 1 lift it; e.g. 1.4 on a 50 px run gives dy -20.
					float dy = (1 - yo1) * run.bounds.height();
					c.save(Canvas.ALL_SAVE_FLAG);
					c.translate(o.x, o.y);
					// Translations stack: anchor, then back by half the layout box so the layout
					// is centred on the anchor, then the line offset, then the run's own position.
					c.translate(-layout.boundingRect.width() / 2.0f, -layout.boundingRect.height() / 2.0f);
					c.translate(layout.lineOffsetX(line2), layout.lineOffsetY(line2));
					c.translate(run.bounds.left, run.bounds.top);
					c.translate(0, dy);
					// Scaling between the two half-height shifts stretches the run about its
					// vertical centre instead of its top.
					c.translate(0, run.bounds.height() * 0.5f);
					c.scale(1, sy1);
					c.translate(0, -run.bounds.height() * 0.5f);
					RenderUtil.drawTextEffect(c, run, new PointF(0, 0), textColor, strokeColor, shadowColor, (long)alpha1, true);
					c.restore();
				}
				i++;
				dtp += step;
			}
		}
		break;
		case 7: 
		{ 
			// Drop keys: each of the seven pairs goes from top, above rest, to bottom, below rest,
			// one dt2 apart, so 14 keys over 13 gaps fill t1, 35% of the duration. With a 100 px
			// box the tops are -100, -50, -25 and so on and the bottoms 50, 25, 12.5 and so on;
			// the last pair is forced to 0 so each group settles at rest.
			double top = -layout.boundingRect.height();
			double bottom = layout.boundingRect.height() * 0.5;
			double t1 = 0.35 * dur;
			double[] yx = new double[14];
			double[] vx = new double[14];
			double dt2 = t1 / 13;
			// seven drops, each bouncing back half as far as the one before
			int j = 0;
			double t2 = 0.0;
			for (int i = 0; i < 7; i++)
			{
				if (i == 6) { top = 0.0; bottom = 0.0; }
				yx[j] = t2;
				vx[j] = top;
				double next = t2 + dt2;
				j++;
				yx[j] = next;
				vx[j] = bottom;
				j++;
				bottom -= bottom / 2.0;
				t2 = next + dt2;
				top -= top / 2.0;
			}
			dropCurve.setData(yx, vx, 14);
			int n = layout.groups.size(); 
			// Groups start in turn so the last starts at dur - t1 and lands exactly at the end; a
			// single group starts at 0.
			double step = n > 1 ? (dur - t1) / (n - 1) : 0.0;
			int i = 0;
			double dtp = 0.0;
			while (i < n)
			{
				if (!(t < dtp))
				{
					// Each group samples the shared curve at its own local time, t - dtp.
					float yo1 = (float)dropCurve.interpolate(t - dtp);
					ItemGroup group = (ItemGroup)layout.groups.get(i);
					TextLine line2 = (TextLine)layout.lines.get(group.lineIndex);
					c.save(Canvas.ALL_SAVE_FLAG);
					c.translate(o.x, o.y);
					c.translate(-layout.boundingRect.width() / 2.0f, -layout.boundingRect.height() / 2.0f);
					c.translate(0, yo1);
					c.translate(layout.lineOffsetX(line2), layout.lineOffsetY(line2));
					int end = group.start + group.count;
					for (int k = group.start; k < end; k++)
					{
						TextRun run = (TextRun)layout.runs.get(k);
						// Each run's shift is undone after drawing, so the runs of a group share
						// the group's drop offset but not each other's positions.
						c.translate(run.bounds.left, run.bounds.top);
						RenderUtil.drawTextEffect(c, run, new PointF(0, 0), textColor, strokeColor, shadowColor, 255L, true);
						c.translate(-run.bounds.left, -run.bounds.top);
					}
					c.restore();
				}
				i++;
				dtp += step;
			}
		}
		break;
		case 8:
		{
			// Slide distance is half the layout width plus half of w; with the anchor at w/2, the
			// layout box's left edge starts at w.
			double start = (layout.boundingRect.width() + w) / 2.0f;
			// Keys sit at fractions 0, 0.06 and 1, and scale multiplies the times by dur, so each
			// run slides to rest in its first 6% and then stays.
			double[] tm = { 0.0, 0.06, 1.0 };
			double[] yx = { start, 0.0, 0.0 };
			moveCurve.setData(tm, yx, yx.length);
			moveCurve.scale(dur, 1.0);
			int n = layout.runs.size(); 
			// Run starts are spread over 19% of the duration, so the last run is at rest by 25%.
			double step = n > 1 ? (0.25 - 0.06) * dur / (n - 1) : 0.0;
			int i = 0;
			double dtp = 0.0;
			while (i < n)
			{
				if (!(t < dtp))
				{
					float xo1 = (float)moveCurve.interpolate(t - dtp);
					TextRun run = (TextRun)layout.runs.get(i);
					TextLine line2 = (TextLine)layout.lines.get(run.lineIndex);
					c.save(Canvas.ALL_SAVE_FLAG);
					c.translate(o.x, o.y);
					c.translate(-layout.boundingRect.width() / 2.0f, -layout.boundingRect.height() / 2.0f);
					c.translate(xo1, 0);
					c.translate(layout.lineOffsetX(line2), layout.lineOffsetY(line2));
					c.translate(run.bounds.left, run.bounds.top);
					RenderUtil.drawTextEffect(c, run, new PointF(0, 0), textColor, strokeColor, shadowColor, 255L, true);
					c.restore();
				}
				i++;
				dtp += step;
			}
		}
		break;
		case 9: 
		{
			// e.g. h 720 with a 120 px layout gives ratio 6, used as the zoom; a 600 px layout
			// gives 1.2, under 1.5, and keeps 2.5.
			double ratio = h / layout.boundingRect.height();
			if (!(ratio < 1.5)) { zoom = ratio; }
			// Scale falls from zoom to 1 by 40%, holds until 60% and grows back by the end, while
			// alpha, scaled to 255, fades in and out on the same times.
			double[] tp = new double[] { 0.0, 0.4, 0.6, 1.0 };
			double[] vt = new double[] { zoom, 1.0, 1.0, zoom };
			int n1 = vt.length;
			double[] tp2 = new double[] { 0.0, 0.4, 0.6, 1.0 };
			double[] at = new double[] { 0.0, 1.0, 1.0, 0.0 };
			int n2 = at.length;
			zoomCurve.setData(tp, vt, n1);
			zoomCurve.scale(dur, 1.0);
			alphaFadeCurve.setData(tp2, at, n2);
			alphaFadeCurve.scale(dur, 255.0);
			float yo1 = (float)zoomCurve.interpolate(t);
			float alpha = (float)alphaFadeCurve.interpolate(t);
			int n = layout.runs.size();
			for (int i = 0; i < n; i++) 
			{
				TextRun run = (TextRun)layout.runs.get(i);
				TextLine line2 = (TextLine)layout.lines.get(run.lineIndex);
				c.save(Canvas.ALL_SAVE_FLAG);
				c.translate(o.x, o.y);
				// Scaling straight after moving to the anchor zooms the whole layout about the
				// anchor, with every run under the same transform.
				c.scale(yo1, yo1);
				c.translate(-layout.boundingRect.width() / 2.0f, -layout.boundingRect.height() / 2.0f);
				c.translate(layout.lineOffsetX(line2), layout.lineOffsetY(line2));
				c.translate(run.bounds.left, run.bounds.top);
				RenderUtil.drawTextEffect(c, run, new PointF(0, 0), textColor, strokeColor, shadowColor, (long)alpha, true);
				c.restore();	
			}
		}
		break;
		case 10: 
		{
			int n = layout.runs.size(); 
			// With no runs nothing is drawn, and the check also keeps dur / n from dividing by
			// zero.
			if (n != 0)
			{
				// dur / n is long division before it is widened, so it truncates: dur 1000 with 3
				// runs gives t1 333. These keys are in clip time directly, since no scale call
				// follows.
				double t1 = dur / n; 
				double[] tp = new double[] { 0.0, t1 };
				double[] vt = new double[] { 2.5, 1.0 };
				int n1 = vt.length;
				double[] tp2 = new double[] { 0.0, t1 };
				double[] at = new double[] { 0.0, 255.0 };
				int n2 = at.length;
				zoomCurve.setData(tp, vt, n1);
				alphaFadeCurve.setData(tp2, at, n2);
				// The last run starts at dur - t1, so its zoom and fade end just as the clip does.
				double step = n > 1 ? (dur - t1) / (n - 1) : 0.0;
				int i = 0;
				double dtp = 0.0;
				while (i < n)
				{
					if (!(t < dtp))
					{
						double tt = t - dtp;
						float yo1 = (float)zoomCurve.interpolate(tt);
						float alpha = (float)alphaFadeCurve.interpolate(tt);
						TextRun run = (TextRun)layout.runs.get(i);
						TextLine line2 = (TextLine)layout.lines.get(run.lineIndex);
						c.save(Canvas.ALL_SAVE_FLAG); 
						c.translate(o.x, o.y);
						c.translate(-layout.boundingRect.width() / 2.0f, -layout.boundingRect.height() / 2.0f);
						c.translate(layout.lineOffsetX(line2), layout.lineOffsetY(line2));
						c.translate(run.bounds.left, run.bounds.top);
						// Shift to the run's centre, scale, then shift back, so each run zooms
						// about its own centre.
						c.translate(run.bounds.width() / 2.0f, run.bounds.height() / 2.0f);
						c.scale(yo1, yo1);
						c.translate(-run.bounds.width() / 2.0f, -run.bounds.height() / 2.0f);
						RenderUtil.drawTextEffect(c, run, new PointF(0, 0), textColor, strokeColor, shadowColor, (long)alpha, true);
						c.restore();
					}
					i++;
					dtp += step;
				}
			}
		}
		break;
		default:
			break;
		}
		if (selected) 
		{
			// The outline is drawn 4 px outside line with a 4 px stroke; for types 4 and 5, line
			// follows the moving band.
			line.left -= 4; line.top -= 4; line.right += 4; line.bottom += 4;
			Paint pn  = new Paint();
			pn.setColor(0xFF88F088);
			pn.setStyle(Paint.Style.STROKE);
			pn.setStrokeWidth(4);
			c.drawRect(line, pn);
		}
		return 0;
	}
	
	@Override
	public void loadThumbnail()
	{
		super.loadThumbnail();
		
		// Lays out the label before the thumbnailEnabled check, so the layout is refreshed even
		// when no preview is built.
		initDefaults();
		
		// Only the default style keeps this single 50-second frame; every other style swaps in its
		// own timing table.
		int[] frameInterval = { 50000 };
		String srcPath;
		if(!thumbnailEnabled){
			return;
		}
		animation = new AnimationDrawable();
		switch (animationStyle) {
		case 1:
			srcPath = "EffectAnimation/TextClip/TitleClips/1_leftward";
			frameInterval = leftwardFrameMs;
			break;
		case 2:
			srcPath = "EffectAnimation/TextClip/TitleClips/2_focus_unfocus";
			frameInterval = focusFrameMs;
			break;
		case 3:
			srcPath = "EffectAnimation/TextClip/TitleClips/3_smooth_focus_unfocus";
			frameInterval = smoothFocusFrameMs;
			break;
		case 4:
			srcPath = "EffectAnimation/TextClip/TitleClips/4_upward";
			frameInterval = upwardFrameMs;
			break;
		case 5:
			srcPath = "EffectAnimation/TextClip/TitleClips/5_downward";
			frameInterval = downwardFrameMs;
			break;
		case 6:
			srcPath = "EffectAnimation/TextClip/TitleClips/6_tiaodoong";
			frameInterval = wobbleFrameMs;
			break;
		case 7:
			srcPath = "EffectAnimation/TextClip/TitleClips/7_zuilluo";
			frameInterval = zoomInFrameMs;
			break;
		case 8:
			srcPath = "EffectAnimation/TextClip/TitleClips/8_youfeilu";
			frameInterval = flyFrameMs;
			break;
		case 9:
			srcPath = "EffectAnimation/TextClip/TitleClips/9_xiuxiaofangda";
			frameInterval = shrinkFrameMs;
			break;
		case 10:
			srcPath = "EffectAnimation/TextClip/TitleClips/10_xuixiaojiru";
			frameInterval = expandFrameMs;
			break;
		default:
			srcPath = "EffectAnimation/TextClip/BaseClips/1_basic";
			break;
		}
		
		String ext = AppConfig.imageExtensions[0];
		// Frames are numbered from 1, one per timing entry; e.g. style 1 loads files 1 to 7 under
		// srcPath with the first configured image extension.
		String fname = srcPath + "/" + "%d" + ext;
		for (int i = 1; i <= frameInterval.length; i++) {
			String imageName = String.format(fname, i);
			// A file that fails to load is skipped along with its timing, so the preview can be
			// shorter than the table.
			Drawable d = Drawable.createFromPath(StorageUtil.rootDir + "/" + imageName);
			if (d != null)
				animation.addFrame(d, frameInterval[i - 1]);
		}
		// Loops the preview instead of stopping on the last frame.
		animation.setOneShot(false);
	}
	
	@Override
	public void clear()
	{
		// With offset null, draw, moveBy, copyFrom and transferXml need a new offset, as
		// resetDefaults makes, before they run again.
		this.offset = null;
		super.clear();
	}
	
	@Override
	public long start()
	{
		// Starts TextClip only once; repeat calls, including the one at the top of draw, do
		// nothing more, and the method always returns 0.
		if (!active) super.start();
		return 0;
	}
	
	@Override
	public void stop()
	{
		super.stop();
	}

	@Override
	public void copyFrom(EffectClip src)
	{
		// Copies the values into this clip's own offset instead of sharing the source's object, so
		// moving one clip later leaves the other in place.
		super.copyFrom(src);
		if (src instanceof TextTitleClip)
		{
			TextTitleClip clip = (TextTitleClip)src;
			this.position = clip.position;
			this.offset.x = clip.offset.x;
			this.offset.y = clip.offset.y;
		}
	}
	
	public void initDefaults()
	{
		// The mode from selectMode goes to the layout as it is; an empty label clears the layout,
		// so types 6 to 10 then draw nothing.
		byte platform = RenderUtil.selectMode((byte)1);
		if (label.isEmpty())
			layout.clear();
		else
			layout.layoutText(label, (byte)1, platform, fontFamily, (int)fontSize, bold, italic, underline);
	}
	
	public void resetDefaults()
	{
		// clear leaves offset null, so the new PointF has to be made after it.
		clear();
		stop(); 
		offset = new PointF(0.5f, 0.5f);
		fontSize = 64; 
		opacity = 127; 
	}
	
	/**
	 * Per-frame preview durations in milliseconds; each array's length is also the number of image
	 * files loaded, e.g. 7 frames totalling 3000 ms here.
	 */
	private static final int[] leftwardFrameMs = {400, 400, 400, 400, 400, 500, 500};
	private static final int[] focusFrameMs = {300, 300, 300, 300, 900, 300, 300, 300};
	private static final int[] smoothFocusFrameMs = {300, 300, 300, 300, 1000, 400, 400};
	private static final int[] upwardFrameMs = {300, 300, 300, 300, 900, 300, 300, 300};
	private static final int[] downwardFrameMs = {300, 300, 300, 300, 900, 300, 300, 300};
	private static final int[] wobbleFrameMs = {150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 600};
	private static final int[] zoomInFrameMs = {200, 200, 200, 200, 200, 200, 200, 1600};
	private static final int[] flyFrameMs = {220, 220, 220, 220, 220, 220, 220, 220, 220, 1020};
	private static final int[] shrinkFrameMs = {250, 250, 250, 250, 250, 750, 250, 250};
	private static final int[] expandFrameMs = {320, 320, 320, 320, 320, 320, 320, 760};
	
	@Override
    public void transferXml(XmlSerializer serializer, XmlPullParser parser, boolean serialize) throws IOException {
	// The parent runs first in both directions, so the texttitleclip element is written after
	// TextClip's data and searched for after TextClip has read its part.
	super.transferXml(serializer, parser, serialize);
    	if (serialize)
    	{
			serializer.startTag(null, "texttitleclip");
			// Numbers are written with String.valueOf and read back with Long.parseLong and
			// Float.parseFloat.
			serializer.attribute(null, "position", String.valueOf(position));
			serializer.attribute(null, "xpos", String.valueOf(offset.x));
			serializer.attribute(null, "ypos", String.valueOf(offset.y));
			serializer.endTag(null, "texttitleclip");
    	}
    	else
    	{
	    	// Any exception while reading ends the read quietly and keeps whatever values were
	    	// already set.
	    	try
	    	{
	    		// Scans the current element's children until its end tag; other events are passed
	    		// over, and any element other than texttitleclip is skipped whole.
	    		while (parser.next() != XmlPullParser.END_TAG)
				{
					if (parser.getEventType() != XmlPullParser.START_TAG)
					{
						continue; 
					}
					if (parser.getName().equals("texttitleclip"))
				    {
			    		parser.require(XmlPullParser.START_TAG, null, "texttitleclip");
			    		String inAttr = parser.getAttributeValue(null, "position");
			    		// A missing attribute leaves the current value in place.
			    		if (inAttr != null)
			    			position = Long.parseLong(inAttr);
			    		inAttr = parser.getAttributeValue(null, "xpos");
			    		if (inAttr != null)
			    			this.offset.x = Float.parseFloat(inAttr);
			    		inAttr = parser.getAttributeValue(null, "ypos");
			    		if (inAttr != null)
			    			this.offset.y = Float.parseFloat(inAttr);
			    		// Children of texttitleclip are skipped so the parser stops on that
			    		// element's own end tag.
			    		while (parser.next() != XmlPullParser.END_TAG)
			    		{
			    			if (parser.getEventType() == XmlPullParser.START_TAG)
				    			RenderUtil.skipElement(parser);
			    		}
			    		parser.require(XmlPullParser.END_TAG, null, "texttitleclip");
				    	return;
				    }
		   			RenderUtil.skipElement(parser);
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    	}
    	}
    }
	
	/**
	 * Effect 6 samples these from the key arrays below, with start times reset for each run.
	 */
	private Interpolator scaleYCurve;
	private Interpolator offsetCurve;
	private Interpolator alphaCurve;
	/**
	 * Keys for the slide (type 8), fade and zoom (types 9 and 10) and drop (type 7), rebuilt on
	 * every draw of those types.
	 */
	private KeyframeCurve moveCurve;
	private KeyframeCurve alphaFadeCurve;
	private KeyframeCurve dropCurve;
	private KeyframeCurve zoomCurve;
	
	/**
	 * Effect 6 scale keys: runs grow from flat to 1.2, settle at 1 and squash to 0.7 twice.
	 */
	private double[] scaleYKeys = { 0.0, 0.2, 0.4, 0.6, 0.8, 1.0, 1.2, 1.2, 1.1, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.9, 0.8, 0.7, 0.8, 0.9, 1.0, 1.0, 0.9, 0.8, 0.7, 0.8, 0.9, 1.0 };
	/**
	 * Effect 6 vertical keys: 0 is a full run height low, 1 is rest, and values up to 1.8 lift the
	 * run.
	 */
	private double[] offsetKeys = { 0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.1, 1.2, 1.4, 1.6, 1.8, 1.6, 1.4, 1.2, 1.1, 1.0 };
	/**
	 * Fade-in keys, multiplied by 255 in draw.
	 */
	private double[] alphaKeys = { 0.0, 0.0, 0.4, 0.6, 0.8, 1.0 };
	
}
