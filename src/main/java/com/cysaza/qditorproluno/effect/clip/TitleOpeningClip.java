/*
 * Renders a text title onto a frame bitmap with one of seven timed intro animations chosen by
 * effectType, and stores its style in project XML. fillBuffer is the per-frame entry point: it
 * paints the fillColor background, then derives an alpha, an x position or a count of visible
 * characters from the elapsed time ct against duration. Cases 6 and 7 animate the word runs of
 * textLayout, which only updateLayout fills, and loadThumbnail calls it, so the layout must be
 * built before those effects render. The three KeyframeCurve fields get new key data on every call
 * that uses them, so they carry no state between frames. loadThumbnail builds an animated preview
 * whose frame files and timings follow effectType.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

public class TitleOpeningClip extends FileClip {
	private static final int iAppeartime = 900;
	/**
	 * Per-frame display times in milliseconds for the AnimationDrawable preview of each effect.
	 * Each array's length is also the number of numbered image files loadThumbnail tries to load,
	 * so 900, 700, 700, 700 means four frames.
	 */
	private static final int[] FRAMES_APPEAR_DISAPPEAR = { iAppeartime, iAppeartime - 200, iAppeartime - 200, iAppeartime - 200 };

	private static final int ipicDuration = 450;
	private static final int[] FRAMES_APPEAR = { ipicDuration, ipicDuration, ipicDuration, ipicDuration * 5 / 3, ipicDuration, ipicDuration };

	private static final int ipicDurationTyping = 1000;
	private static final int[] FRAMES_TYPING = { ipicDurationTyping, ipicDurationTyping, ipicDurationTyping };

	private static final int ipicDurationLeftward = 375;
	private static final int[] FRAMES_LEFTWARD = { ipicDurationLeftward, ipicDurationLeftward, ipicDurationLeftward, ipicDurationLeftward, ipicDurationLeftward, ipicDurationLeftward, ipicDurationLeftward,
			ipicDurationLeftward };

	private static final int iVector = 300;
	private static final int[] FRAMES_VECTOR_FLY = { iVector, iVector, iVector, iVector, iVector * 3, iVector, iVector, iVector, };

	private static final int iFlyIntime = 300;
	private static final int[] FRAMES_FLY_IN = { iFlyIntime, iFlyIntime, iFlyIntime, iFlyIntime, iFlyIntime, iFlyIntime, iFlyIntime, iFlyIntime * 3 };

	private static final int iInOutTime = 180;
	private static final int[] FRAMES_IN_OUT = { iInOutTime, iInOutTime, iInOutTime, iInOutTime, iInOutTime, iInOutTime, iInOutTime, iInOutTime * 8 / 3, iInOutTime, iInOutTime, iInOutTime, iInOutTime,
			iInOutTime, iInOutTime, iInOutTime };

	/**
	 * Reused curves: slideAnimator serves case 6 and the other two serve the slide helpers, and
	 * each call replaces their key data before sampling.
	 */
	private KeyframeCurve slideAnimator;
	private KeyframeCurve fadeAnimator;
	private KeyframeCurve moveAnimator;

	public long fontSize;
	public int textColor;
	public int shadowColor;
	public int strokeColor;
	public int fillColor;
	public String fontFamily;
	/**
	 * Fractions of the output size; draw multiplies them by canvas width and height, so 0.5, 0.5
	 * puts the anchor in the middle.
	 */
	public PointF position = new PointF(0.5f, 0.5f);
	public boolean bold;
	public boolean italic;
	public boolean underline;

	// Text layout and styling
	public TextLayout textLayout;

	public TitleOpeningClip() {
		// Effect type 21 matches no case in fillBuffer or loadThumbnail, so such a clip paints
		// only the background and gets the basic preview until effectType is changed.
		super(0, 0, 21);

		effectType = 21;
		fontSize = 40;
		bold = false;
		italic = false;
		underline = false;

		// QditorData.appContext must be set before construction, because the default label is read
		// from resources.
		Resources res = QditorData.appContext.getResources();
		label = res.getString(ResourceIds.str_default_texteffect);
		textColor = Color.rgb(255, 255, 255);
		shadowColor = Color.WHITE;
		strokeColor = Color.WHITE;
		fillColor = Color.rgb(0, 0, 0);
		fontFamily = "/system/fonts/DroidSans.ttf";
		maxTime = 600000;
		// Init text layout
		textLayout = new TextLayout();
		slideAnimator = new KeyframeCurve();
		fadeAnimator = new KeyframeCurve();
		moveAnimator = new KeyframeCurve();
	}

	/**
	 * The third super argument stays 21 while effectType takes the caller's value, and effectType
	 * is what selects the animation.
	 */
	public TitleOpeningClip(long t, long d, int effectType) {
		super(t, d, 21);
		this.effectType = effectType;
		fontSize = 40;
		bold = false;
		italic = false;
		underline = false;

		Resources res = QditorData.appContext.getResources();
		label = res.getString(ResourceIds.str_default_texteffect);
		textColor = Color.rgb(255, 255, 255);
		shadowColor = Color.WHITE;
		strokeColor = Color.WHITE;
		fillColor = Color.rgb(0, 0, 0);
		fontFamily = "/system/fonts/DroidSans.ttf";
		maxTime = 600000;
		// Init text layout
		textLayout = new TextLayout();
		slideAnimator = new KeyframeCurve();
		fadeAnimator = new KeyframeCurve();
		moveAnimator = new KeyframeCurve();
	}

	/**
	 * Nothing needs rewinding, since fillBuffer derives each frame from t alone.
	 */
	@Override
	public void seekToStart() {}

	@Override
	public void draw(Rect bounds, int canvasWidth, int canvasHeight) {
		// Anchor in canvas pixels; with a 1280x720 canvas and the default position it is (640,
		// 360).
		Point location = new Point((int) (position.x * canvasWidth), (int) (position.y * canvasHeight));

		Rect textRect;
		switch (effectType) {
		case 1: // appear
		case 2: // appear and disappear
		case 3: // typing
			// Compute text bounds
			RenderUtil.computeAlignedRect(label, fontFamily, bold, italic, underline, 3,
				fontSize, location, textColor, strokeColor, shadowColor, -1, 255, 255, true );
			break;

		// For 4 and 5 the rect is widened to the full canvas width, matching the horizontal travel
		// those effects have in fillBuffer.
		case 4: // leftward
			textRect = RenderUtil.computeAlignedRect( label, fontFamily, bold, italic, underline, 3,
					fontSize, location, textColor, strokeColor, shadowColor, -1, 255, 255, true );
			// View width
			textRect.left = 0;
			textRect.right = canvasWidth;
			break;

		case 5: // xiangliangzhe
			textRect = RenderUtil.computeAlignedRect( label, fontFamily, bold, italic, underline, 3,
					fontSize, location, textColor, strokeColor, shadowColor, -1, 255, 255, true );
			// View width
			textRect.left = 0;
			textRect.right = canvasWidth;
			break;

		default:
			break;
		}
	}

	@Override
	public long getOutputOffset(long t, int outputFormat) {
		return 0;
	}

	/**
	 * Moves the word runs with moveAnimator going from startX at time 0 to 1.5 times the layout
	 * width at time 1. fadeAnimator falls from the layout width to 0 between normTime and 1. Both
	 * curves are scaled by duration and sampled at progress. With case 7's numbers (canvas width
	 * 720, layout width 200), startX is -260, stopX 300, endX 200 and normTime = 1 - 200/560,
	 * about 0.64. Each run then picks the mirrored half-size transform chain or a plain shift by
	 * curFade.
	 */
	public void drawSlideInFromRight( Canvas canvas, long duration, long progress, double startX, double angle ) {
		double initialX = startX;
		float rotationAngle = (float) ( angle );
		TextLayout textLayout = this.textLayout;

		double stopX = textLayout.boundingRect.width() + textLayout.boundingRect.width() * 0.5f;
		double endX = textLayout.boundingRect.width();
		double normTime = 1.0 - Math.abs( 0.0 - endX ) / Math.abs( stopX - initialX );

		double xTimes[] = { 0, 1 };
		double xValues[] = { initialX, stopX };
		int xKeywords = xTimes.length;

		double fadeTimes[] = { normTime, 1 };
		double fadeValues[] = { endX, 0 };
		int fadeKeywords = fadeTimes.length;

		moveAnimator.setData( xTimes, xValues, xKeywords );
		moveAnimator.scale( duration, 1.0 );

		fadeAnimator.setData( fadeTimes, fadeValues, fadeKeywords );
		fadeAnimator.scale( duration, 1 );

		// Reverse order so the first words are drawn last
		int wordEntry = textLayout.runs.size() - 1;

		while ( wordEntry >= 0 ) {
			TextRun slideRun = textLayout.runs.get( wordEntry );
			TextLine textLine = textLayout.lines.get( slideRun.lineIndex );

			// Saving per run lets the restore below undo this run's transforms, so the next run
			// starts from the caller's matrix.
			canvas.save( Canvas.ALL_SAVE_FLAG );

			// Update slide animation
			double animTime = progress;
			double xPos = moveAnimator.interpolate( animTime );

			double animEnd = xPos - ( textLayout.lineOffsetX( textLine ) + slideRun.bounds.left ) * 0.5f;
			double curFade = fadeAnimator.interpolate( animTime );

			// Rearranged, the mirrored branch is taken while xPos <= 1.5 * (lineOffsetX +
			// bounds.left) + curFade, so runs with a larger left offset stay in it longer as xPos
			// grows.
			if ( animEnd <= textLayout.lineOffsetX( textLine ) + slideRun.bounds.left + curFade ) {
				canvas.translate( (float) ( xPos ) - textLayout.boundingRect.width(), 0 );

				canvas.translate( textLayout.boundingRect.width(), (textLayout.boundingRect.height()) / 2.0f );
				canvas.scale( 0.5f, 0.5f );
				canvas.translate( -textLayout.boundingRect.width() / 2.0f, -textLayout.boundingRect.height() / 2.0f );

				// The layout is mirrored here and each run is mirrored back about its own centre
				// below. With angle 0, as case 7 passes, glyphs come out unmirrored at half scale.
				canvas.scale( -1, 1 );
				canvas.rotate( -rotationAngle );
				canvas.translate( (textLayout.boundingRect.width()) / 2.0f, (textLayout.boundingRect.height()) / 2.0f );

				// Target position
				canvas.translate( -textLayout.boundingRect.width(), -(textLayout.boundingRect.height()) / 2.0f );
				canvas.translate( textLayout.lineOffsetX( textLine ), textLayout.lineOffsetY( textLine ) );

				// Run Position
				canvas.translate( slideRun.bounds.left, slideRun.bounds.top );
				canvas.translate( slideRun.bounds.width() / 2.0f, slideRun.bounds.height() / 2.0f );

				canvas.scale( -1, 1 );
				canvas.rotate( -rotationAngle * 2 );
				canvas.translate( -slideRun.bounds.width() / 2.0f, -slideRun.bounds.height() / 2.0f );
			} else {
				canvas.translate( (float) curFade, 0 );

				canvas.translate( textLayout.boundingRect.width() / 2.0f, (textLayout.boundingRect.height()) / 2.0f );
				canvas.rotate( -rotationAngle );

				canvas.translate( -textLayout.boundingRect.width() / 2.0f, -(textLayout.boundingRect.height()) / 2.0f );
				canvas.translate( textLayout.lineOffsetX( textLine ), textLayout.lineOffsetY( textLine ) );

				canvas.translate( slideRun.bounds.left, slideRun.bounds.top );
			}

			RenderUtil.drawTextEffect( canvas, slideRun, new PointF( 0, 0 ), textColor, strokeColor, shadowColor, 255, true );
			canvas.restore();

			// Next word
			wordEntry--;
		}
	}

	/**
	 * Counterpart used for the exit: moveAnimator rises from 0 to startX plus half the layout
	 * width, and fadeAnimator falls from 0 to minus the layout width by normTime. With case 7's
	 * numbers, startX 460 and width 200 give stopX 560, endX -200 and normTime = 200/560, about
	 * 0.36. Runs are drawn first to last. Each run switches to the mirrored half-size chain once
	 * its right edge plus curFade lies left of animEnd.
	 */
	public void drawSlideInFromLeft( Canvas canvas, long duration, long progress, double startX, double angle ) {
		// Reads the field before the local copy below is declared; both refer to the same layout
		// object.
		double initialX = startX + textLayout.boundingRect.width() * 0.5f;
		float rotationAngle = (float) ( angle );
		TextLayout textLayout = this.textLayout;

		double stopX = initialX;
		double endX = -textLayout.boundingRect.width();

		double normTime = Math.abs( endX - 0.0 ) / Math.abs( stopX - 0.0 );

		double xTimes[] = { 0.0, 1.0 };
		double xValues[] = { 0, stopX };
		int xKeywords = xTimes.length;

		double fadeTimes[] = { 0.0, normTime };
		double fadeValues[] = { 0.0, endX };
		int fadeKeywords = fadeTimes.length;

		moveAnimator.setData( xTimes, xValues, xKeywords );
		moveAnimator.scale( duration, 1.0 );

		fadeAnimator.setData( fadeTimes, fadeValues, fadeKeywords );
		fadeAnimator.scale( duration, 1.0 );

		// Loop through Text Runs and draw
		int wordEntry = 0;
		int wordCount = textLayout.runs.size();

		while ( wordEntry < wordCount ) {
			TextRun slideRun = textLayout.runs.get( wordEntry );
			TextLine textLine = textLayout.lines.get( slideRun.lineIndex );

			canvas.save( Canvas.ALL_SAVE_FLAG );

			// Update slide animation
			double animTime = progress;
			double xPos = moveAnimator.interpolate( animTime );

			double animEnd = xPos - ( textLayout.lineOffsetX( textLine ) + slideRun.bounds.left ) * 0.5f
					- ( slideRun.bounds.width() ) * 0.5f;
			double curFade = fadeAnimator.interpolate( animTime );

			if ( textLayout.lineOffsetX( textLine ) + curFade + slideRun.bounds.left + slideRun.bounds.width() < animEnd ) {
				canvas.translate( (float) ( xPos ) - textLayout.boundingRect.width(), 0 );

				canvas.translate( (textLayout.boundingRect.width()), (textLayout.boundingRect.height()) / 2.0f );
				canvas.scale( 0.5f, 0.5f );
				canvas.translate( -textLayout.boundingRect.width() / 2.0f, -(textLayout.boundingRect.height()) / 2.0f );

				canvas.scale( -1, 1 );
				canvas.rotate( -rotationAngle );
				canvas.translate( (textLayout.boundingRect.width()) / 2.0f, (textLayout.boundingRect.height()) / 2.0f );

				// Target position
				canvas.translate( -textLayout.boundingRect.width(), -(textLayout.boundingRect.height()) / 2.0f );
				canvas.translate( textLayout.lineOffsetX( textLine ), textLayout.lineOffsetY( textLine ) );

				// Run Position
				canvas.translate( slideRun.bounds.left, slideRun.bounds.top );
				canvas.translate( slideRun.bounds.width() / 2.0f, slideRun.bounds.height() / 2.0f );

				canvas.scale( -1, 1 );
				canvas.rotate( -rotationAngle * 2 );
				canvas.translate( -slideRun.bounds.width() / 2.0f, -slideRun.bounds.height() / 2.0f );
			} else {
				canvas.translate( (float) curFade, 0 );

				canvas.translate( (textLayout.boundingRect.width()) / 2.0f, (textLayout.boundingRect.height()) / 2.0f );
				canvas.rotate( -rotationAngle );
				canvas.translate( -(textLayout.boundingRect.width()) / 2.0f, -(textLayout.boundingRect.height()) / 2.0f );

				canvas.translate( textLayout.lineOffsetX( textLine ), textLayout.lineOffsetY( textLine ) );
				canvas.translate( slideRun.bounds.left, slideRun.bounds.top );
			}

			RenderUtil.drawTextEffect( canvas, slideRun, new PointF( 0, 0 ), textColor, strokeColor, shadowColor, 255, true );
			canvas.restore();

			// Next word
			wordEntry++;
		}
	}

	/**
	 * Draws every run at its laid-out place after rotating the whole layout by -angle about its
	 * centre. The outer translate pair has zero net shift, but the rotation is not saved and stays
	 * on the canvas after return; case 7 passes 0.
	 */
	public void drawRotated( Canvas canvas, float angle ) {
		TextLayout textLayout = this.textLayout;
		// Center
		canvas.translate( (textLayout.boundingRect.width()) / 2.0f, (textLayout.boundingRect.height()) / 2.0f );
		// rotate
		canvas.rotate( -angle );
		// rotate center
		canvas.translate( -(textLayout.boundingRect.width()) / 2.0f, -(textLayout.boundingRect.height()) / 2.0f );

		int wordEntry = 0;
		int wordCount = textLayout.runs.size();

		while ( wordEntry < wordCount ) {
			TextRun slideRun = textLayout.runs.get( wordEntry );
			TextLine textLine = textLayout.lines.get( slideRun.lineIndex );

			canvas.save( Canvas.ALL_SAVE_FLAG );
			canvas.translate( textLayout.lineOffsetX( textLine ), textLayout.lineOffsetY( textLine ) );
			canvas.translate( slideRun.bounds.left, slideRun.bounds.top );

			RenderUtil.drawTextEffect( canvas, slideRun, new PointF( 0, 0 ), textColor, strokeColor, shadowColor, 255, true );
			canvas.restore();
			// Next word
			wordEntry++;
		}
	}

	public long drawStill(FrameCache cache) {
		// Starts the clip on first use, so a still can be made without an earlier fillBuffer call.
		if (!active)
			start();

		Canvas canvas = new Canvas(cache.bitmap);
		Point location = new Point((int) (position.x * cache.height), (int) (position.y * cache.sampleSize));

		Paint paint = new Paint();
		// withAlpha makes the background opaque, so the fill covers whatever the bitmap held
		// before.
		paint.setColor(RenderUtil.withAlpha(fillColor, 255));
		Rect rectBg = new Rect(0, 0, cache.height, cache.sampleSize);
		canvas.drawRect(rectBg, paint);

		// Draw text
		RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1, 255, 255, true);

		return 0;
	}

	@Override
	public long fillBuffer(FrameCache cache, long t, int outputFormat, boolean alpha) {
		// Make sure clip is active
		if (!isActiveAt(t)) {
			// -1 tells the caller nothing was drawn for t, and the bitmap is left untouched.
			return -1;
		}

		// Start clip
		if (!active)
			start();

		Canvas canvas = new Canvas(cache.bitmap);
		// Elapsed time inside the clip. The cases below divide by duration in long arithmetic, so
		// duration must be nonzero or an ArithmeticException is thrown.
		long ct = t - startTime;

		// Compute position
		Rect boundingBox = RenderUtil.measureTextRect(canvas, label, fontFamily, bold, italic, underline, fontSize, true);
		Point location = new Point((int) (position.x * cache.height), (int) (position.y * cache.sampleSize));

		Paint paint = new Paint();
		paint.setColor(RenderUtil.withAlpha(fillColor, 255));

		Rect rectBg = new Rect(0, 0, cache.height, cache.sampleSize);
		canvas.drawRect(rectBg, paint);

		int targetWidth = cache.height;
		long alphaVal;

		long halfTime;

		switch (effectType) {
		default:
			break;

		case 1: // appear
			// Linear fade-in from 0 at the start to 255 at the end, for example 127 at half
			// duration.
			alphaVal = (255 * ct) / duration;

			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1,
					255, alphaVal, true);
			break;
		case 2: // appear and disappear
			// Splits the clip into thirds on a 0..767 scale. Below 256 the value is the fade-in
			// alpha, 256 to 511 holds 255, and from 512 the alpha is 767 minus the value; five
			// sixths through gives 640 and alpha 127.
			alphaVal = (768 * ct) / duration;

			if (alphaVal >= 512) {
				alphaVal = 768 - 1 - alphaVal;
			} else if (alphaVal >= 256) {
				alphaVal = 255;
			}

			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1,
					255, alphaVal, true);
			break;
		case 3: // typing
			@SuppressWarnings("all")
			int fixedDuration = 1500;
			// 2000 * ct / duration is computed first, so every character is shown at three
			// quarters of the duration. With a ten-character label at 30 percent, 600 * 10 / 1500
			// gives 4 characters. The clamp covers the last quarter, where the count would pass
			// the label length.
			int showNum = (int) (2000 * ct / duration * label.length()) / fixedDuration;
			String dstStr = label;
			if (showNum > label.length())
				showNum = label.length();
			dstStr = label.substring(0, showNum);

			RenderUtil.drawTextLayout(canvas, dstStr, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1,
					255, 255, true);
			break;

		case 4: // leftward
			// offset runs 0..2000 over the clip and moves the anchor from width plus text width to
			// minus text width. With width 720 and text 200 it starts at 920, is 360 halfway and
			// ends at -200.
			long offset = (2000 * ct) / duration;
			location.x = (int) (targetWidth + boundingBox.width() - offset * (targetWidth + boundingBox.width() * 2) / 2000);
			RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1,
					255, 255, true);
			break;

		case 5: // xiangliangzhe
			fixedDuration = 2800;
			halfTime = 1024;
			// Phase on a 0..2800 scale: it rises to 1024 and holds at 1024 up to 1775. From 1776
			// it becomes 2800 minus the phase, which starts at 1024 and falls to 0, so the parts
			// join without a jump.
			alphaVal = (fixedDuration * ct) / duration;

			if (alphaVal >= 1776) {
				alphaVal = fixedDuration - alphaVal;
			} else if (alphaVal >= halfTime) {
				alphaVal = halfTime;
			}

			if (alphaVal < halfTime) {
				// The >> 10 divides by 1024, so as the phase nears 1024, shift nears half the
				// width plus the text width and both copies approach the centre. At phase 512 with
				// width 720 and text 200, shift is 280 and the copies sit at 640 and 80, each at
				// alpha 128.
				int shift = (int) (alphaVal * ((targetWidth >> 1) + boundingBox.width()) >> 10);
				location.x = targetWidth + boundingBox.width() - shift;
				RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, fillColor,
						255, 128, true);

				location.x = -boundingBox.width() + shift;
				RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, -1, 255,
						128, true);
			} else {
				// During the hold the two half-opacity copies give way to one opaque copy at the
				// centre.
				location.x = targetWidth >> 1;
				RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline, 3, fontSize, location, textColor, strokeColor, shadowColor, fillColor,
						255, 255, true);
			}
			break;

		case 6: // youfeiru

			// //////////////////////////////////////////////////
			// Each word flies in from right
			// /////////////////////////////////////////////////
			double stopX;

			// Offset each word starts from: half the sum of output width and layout width.
			stopX = (targetWidth + textLayout.boundingRect.width()) / 2.0f;

			double[] xTimes = { 0.0, 0.06, 1.00 };
			// Each word slides from stopX to 0 in the first 6 percent of the curve's span and
			// rests there; the key count passed is the three values.
			double[] values = { stopX, 0, 0 };
			int firstKeyword = values.length;

			slideAnimator.setData(xTimes, values, firstKeyword);
			slideAnimator.scale(duration, 1.0);

			// Loop through Text Runs and draw
			int wordEntry = 0;
			int wordCount = textLayout.runs.size();
			double timeOffset = 0.0;
			double slideTime = 0.0;

			// Word starts are spread over 19 percent of the duration, so the last word starts at
			// 0.19 and arrives by about 0.25. A single word gets no delay, and the division by
			// wordCount - 1 is skipped.
			if (wordCount > 1)
				slideTime = (0.25 - 0.06) * duration / (wordCount - 1);

			while (wordEntry < wordCount) {
				// Update slide animation
				if (ct >= timeOffset) {
					double animTime = ct - timeOffset;
					float xPos = (float) slideAnimator.interpolate(animTime);

					// Draw text words
					TextRun slideRun = textLayout.runs.get(wordEntry);
					TextLine textLine = textLayout.lines.get(slideRun.lineIndex);

					canvas.save(Canvas.ALL_SAVE_FLAG);

					// Target position
					canvas.translate(location.x, location.y);
					canvas.translate(-textLayout.boundingRect.width() / 2.0f, -textLayout.boundingRect.height() / 2.0f);

					canvas.translate(xPos, 0);

					canvas.translate(textLayout.lineOffsetX(textLine), textLayout.lineOffsetY(textLine));

					// Run Position
					canvas.translate(slideRun.bounds.left, slideRun.bounds.top);

					RenderUtil.drawTextEffect(canvas, slideRun, new PointF(0, 0), textColor, strokeColor, shadowColor, 255, true);
					canvas.restore();
				}

				// Stagger the start of the next word
				timeOffset += slideTime;

				// Next word
				wordEntry++;
			}

			break;
		case 7: // fanrufanchu
			float rotationAngle = 0.0f;
			// For width 720 and layout width 200 these are -260 and 460, the values traced in the
			// two slide helpers.
			double startX2 = -((targetWidth - textLayout.boundingRect.width()) / 2.0f);
			double endX2 = textLayout.boundingRect.width() * 0.5f + (targetWidth / 2);

			// Entry takes the first 40 percent and a still pause runs to 60 percent. The exit then
			// plays over the last 40 percent, with its time counted from stopTime.
			long slidingTime = (long) (duration * 0.4);
			long stopTime = (long) (duration * 0.6);

			// Target position
			canvas.translate(location.x, location.y);
			canvas.translate(-textLayout.boundingRect.width() / 2.0f, -textLayout.boundingRect.height() / 2.0f);

			// Fan-in effect
			if (ct < slidingTime) {
				drawSlideInFromRight(canvas, slidingTime, ct, startX2, rotationAngle);
			} else if (ct < stopTime) {
				// Pause
				drawRotated(canvas, rotationAngle);
			} else {
				// Fan-out effect
				drawSlideInFromLeft(canvas, slidingTime, ct - stopTime, endX2, rotationAngle);
			}

			// Restore
			canvas.translate(textLayout.boundingRect.width() / 2.0f, textLayout.boundingRect.height() / 2.0f);
			// Together with the translate above, this undoes the two anchor translations, because
			// the helpers restore per run and drawRotated adds only a zero rotation here.
			canvas.translate(-location.x, -location.y);
			break;

		}
		// 0 marks a drawn frame, including effect types with no case, which get only the
		// background.
		return 0;
	}

	@Override
	public void copyFrom(EffectClip rhs) {
		super.copyFrom(rhs);

		// Style fields are copied only from another TitleOpeningClip. Position values go into this
		// clip's own PointF, and textLayout keeps the old layout until updateLayout runs.
		if (rhs instanceof TitleOpeningClip) {
			TitleOpeningClip clip = (TitleOpeningClip) rhs;

			// Copy attributes
			this.fontSize = clip.fontSize;
			this.bold = clip.bold;
			this.italic = clip.italic;
			this.underline = clip.underline;
			this.textColor = clip.textColor;
			this.shadowColor = clip.shadowColor;
			this.strokeColor = clip.strokeColor;
			this.fillColor = clip.fillColor;
			this.label = clip.label;
			this.fontFamily = clip.fontFamily;
			this.position.x = clip.position.x;
			this.position.y = clip.position.y;
		}
	}

	private static final String TITLEOPENING = "titleopeningclip";
	private static final String FONTSIZE = "fontsize";
	private static final String ISBOLD = "isbold";
	private static final String ISITALIC = "isitalic";
	private static final String ISUNDERLINE = "isunderline";
	private static final String FONTFAMILY = "familyname";
	private static final String FONTCOLOR = "textcolor";
	private static final String SHADOWCOLOR = "shadowcolor";
	private static final String STROKECOLOR = "strokecolor";
	private static final String FILLCOLOR = "fillcolor";
	private static final String XPOS = "xpos";
	private static final String YPOS = "ypos";

	@Override
	public void transferXml(XmlSerializer xmlOut, XmlPullParser xmlIn, boolean bWrite) throws IOException {
		super.transferXml(xmlOut, xmlIn, bWrite);

		// Writes one titleopeningclip element with style attributes and the label as its text.
		// Colours are written as signed decimal ints, so Color.WHITE appears as -1.
		if (bWrite) {
			// Output XML
			xmlOut.startTag(null, TITLEOPENING);
			xmlOut.attribute(null, FONTSIZE, String.valueOf(fontSize));
			xmlOut.attribute(null, ISBOLD, String.valueOf(bold));
			xmlOut.attribute(null, ISITALIC, String.valueOf(italic));
			xmlOut.attribute(null, ISUNDERLINE, String.valueOf(underline));
			xmlOut.attribute(null, FONTCOLOR, String.valueOf(textColor));
			xmlOut.attribute(null, SHADOWCOLOR, String.valueOf(shadowColor));
			xmlOut.attribute(null, STROKECOLOR, String.valueOf(strokeColor));
			xmlOut.attribute(null, FILLCOLOR, String.valueOf(fillColor));
			xmlOut.attribute(null, FONTFAMILY, fontFamily);
			xmlOut.attribute(null, XPOS, String.valueOf(position.x));
			xmlOut.attribute(null, YPOS, String.valueOf(position.y));
			xmlOut.text(label);
			xmlOut.endTag(null, TITLEOPENING);
		} else {
			// Input XML
			try {
				// Scans events until the enclosing end tag and skips every element other than
				// titleopeningclip. If that end tag comes first, all fields stay unchanged.
				while (true) {
					int event = xmlIn.next();
					if (event == XmlPullParser.END_TAG)
						break;

					if (xmlIn.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}

					String name = xmlIn.getName();
					if (name.equals(TITLEOPENING)) {
						xmlIn.require(XmlPullParser.START_TAG, null, TITLEOPENING);

						// Read font attributes
						String attrValue;
						// Each attribute is optional, and a missing one keeps its current value.
						// Any parse error, such as a non-numeric fontsize, is caught and dropped:
						// fields read before it keep their new values, and the rest stay
						// unchanged.
						attrValue = xmlIn.getAttributeValue(null, FONTSIZE);
						if (attrValue != null)
							fontSize = Long.parseLong(attrValue);
						attrValue = xmlIn.getAttributeValue(null, ISBOLD);
						if (attrValue != null)
							bold = Boolean.parseBoolean(attrValue);
						attrValue = xmlIn.getAttributeValue(null, ISITALIC);
						if (attrValue != null)
							italic = Boolean.parseBoolean(attrValue);
						attrValue = xmlIn.getAttributeValue(null, ISUNDERLINE);
						if (attrValue != null)
							underline = Boolean.parseBoolean(attrValue);
						attrValue = xmlIn.getAttributeValue(null, FONTCOLOR);
						if (attrValue != null)
							textColor = Integer.parseInt(attrValue);
						attrValue = xmlIn.getAttributeValue(null, SHADOWCOLOR);
						if (attrValue != null)
							shadowColor = Integer.parseInt(attrValue);
						attrValue = xmlIn.getAttributeValue(null, STROKECOLOR);
						if (attrValue != null)
							strokeColor = Integer.parseInt(attrValue);
						attrValue = xmlIn.getAttributeValue(null, FILLCOLOR);
						if (attrValue != null)
							fillColor = Integer.parseInt(attrValue);
						attrValue = xmlIn.getAttributeValue(null, FONTFAMILY);
						if (attrValue != null)
							fontFamily = attrValue;
						attrValue = xmlIn.getAttributeValue(null, XPOS);
						if (attrValue != null)
							position.x = Float.parseFloat(attrValue);
						attrValue = xmlIn.getAttributeValue(null, YPOS);
						if (attrValue != null)
							position.y = Float.parseFloat(attrValue);

						// Reads the element body: text events set the label, a later text event
						// replacing an earlier one, and nested elements are skipped.
						while (true) {
							event = xmlIn.next();
							if (event == XmlPullParser.END_TAG)
								break;

							if (xmlIn.getEventType() != XmlPullParser.START_TAG) {
								if (xmlIn.getEventType() == XmlPullParser.TEXT) {

									String xmlText = xmlIn.getText();

									if (xmlText != null) {
										label = xmlText;
									}
								}
								continue;
							}
							RenderUtil.skipElement(xmlIn);
						}

						xmlIn.require(XmlPullParser.END_TAG, null, TITLEOPENING);
						return;
					} else {
						RenderUtil.skipElement(xmlIn);
					}
				}
			} catch (Exception e) {}
		}
	}

	@Override
	public void clear() {
		// After clear, draw, fillBuffer, updateLayout and writing XML all dereference label,
		// fontFamily or position, so they cannot run until those are set again.
		label = null;
		fontFamily = null;
		position = null;

		super.clear();
	}

	@Override
	public void loadThumbnail() {
		super.loadThumbnail();
		// Rebuilding the layout here is what fills textLayout for effects 6 and 7.
		updateLayout();

		if (thumbnailEnabled) {
			// Used when effectType matches no case: one 50000 ms frame from the basic folder.
			int[] gFramesArray = { 50000, };
			String tmpPathSrc = "EffectAnimation/TextClip/BaseClips/1_basic";
			String tmpPathSrc2 = "/";
			String tmpPathSrc3 = "%d";

			animation = new AnimationDrawable();

			switch (effectType) {
			case 1: // appear
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/2_appearence";

				gFramesArray = FRAMES_APPEAR;
				break;
			case 2: // appear and disappear
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/1_appear_disappear";

				gFramesArray = FRAMES_APPEAR_DISAPPEAR;
				break;
			case 3: // typing
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/3_typing";

				gFramesArray = FRAMES_TYPING;
				break;

			case 4: // leftward
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/4_leftward";

				gFramesArray = FRAMES_LEFTWARD;
				break;

			case 5: // xiangliangzhe
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/5_xiangliangzhe";

				gFramesArray = FRAMES_VECTOR_FLY;
				break;
			case 6: // youfeiru
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/6_youfeiru";

				gFramesArray = FRAMES_FLY_IN;
				break;

			case 7: // fanrufanchu
				tmpPathSrc = "EffectAnimation/TitleClip/OpeningClips/7_fanrufanchu";

				gFramesArray = FRAMES_IN_OUT;
				break;
			}

			// Frame paths are folder/%d plus the first configured image extension, numbered from
			// 1; effect 3 loads three files shown 1000 ms each. Missing or unreadable files are
			// skipped, so the preview can have fewer frames than the array.
			String strTemp = tmpPathSrc + tmpPathSrc2 + tmpPathSrc3 + AppConfig.imageExtensions[0];
			for (int j = 1; j <= gFramesArray.length; j++) {
				String strDst = String.format(strTemp, j);
				Drawable drawable = Drawable.createFromPath(StorageUtil.qditorDir + "/" + strDst);
				if (drawable != null) {
					animation.addFrame(drawable, gFramesArray[j - 1]);
				}
			}
			animation.setOneShot(false);
		}
	}

	@Override
	public long start() {
		// Avoids starting an active clip twice; the result is 0 either way.
		if (!active)
			super.start();

		return 0;
	}

	@Override
	public void stop() {
		super.stop();
	}

	public void updateLayout() {
		// Init text layout
		byte mode = RenderUtil.selectMode((byte) 1);

		// label must be non-null here. An empty label clears the layout, and fontSize is narrowed
		// to int for layoutText.
		if (label.isEmpty() == true) {
			textLayout.clear();
		} else {
			textLayout.layoutText(label, (byte) 1, mode, fontFamily, (int) fontSize, bold, italic, underline);
		}
	}

	public void recycle() {
		// Fields are cleared before the clip is stopped.
		clear();
		stop();
	}

	@Override
	public void onRotationChanged(int outputFormat) {}
}
