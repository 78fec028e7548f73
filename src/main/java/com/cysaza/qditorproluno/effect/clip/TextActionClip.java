/*
 * Places a bitmap and a text label in a rotatable box given as fractions of the frame, animates
 * them by one of three text effects, and keeps a linked audio clip aligned with the clip's timing.
 * draw(FrameCache, long) starts the clip lazily and hands off to draw2, which builds a canvas
 * matrix from the box, angle and effect before painting the bitmap, a selection outline and the
 * label. The bitmap sits in a one-slot array that start loads and stop or clear recycle.
 * loadThumbnail sets the label anchor and creates or resyncs the linked audio clip.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;

public class TextActionClip extends TextClip {
	/**
	 * Box edges as fractions of frame width and height; draw and draw2 scale them to pixels.
	 */
	public RectF bounds;
	/**
	 * Label anchor relative to the box centre, where -1 and 1 reach the box edges. Only
	 * loadThumbnail and copyFrom assign it, so one of them must run before a label is drawn or
	 * this clip is copied from.
	 */
	public PointF center;
	public String dataPath;
	public float angle;
	public Bitmap[] bitmaps;
	/**
	 * These arrays and curves are static, so every instance shares them, and draw2 rewrites them
	 * before each interpolate call.
	 */
	private static double[] scaleValues = {0, 1, 1, 0};
	private static double[] scaleTimes = {0, 0, 0, 0};
	private static KeyframeCurve scaleCurve = new KeyframeCurve();
	/**
	 * Fourteen keyframes, written as seven from/to pairs of the bounce path.
	 */
	private static double[] pathValues = new double[4*3+2];
	private static double[] pathTimes = new double[4*3+2];
	private static KeyframeCurve pathCurve = new KeyframeCurve();
	public TextActionClip() {
		super(0, 0, 55, 0);
		bounds = new RectF(0.35f, 0.30f, 0.65f, 0.70f);
		bitmaps = new Bitmap[ 1];
		initDefaults2();
	}

	@Override
	public long start() {
		if (active)return 0;
		super.start();
		if (dataPath != null) {
			if (dataPath.length() != 0) {
				RenderUtil.loadEncryptedBitmap(dataPath, bitmaps, 2);
			}
		}
		return 0;
	}

	@Override
	public void stop() {
		super.stop();
		if (bitmaps != null) {
			if (bitmaps[0] != null) {
				BitmapUtils.recycle(bitmaps[0]);
				bitmaps[0] = null;
			}
		}
	}

	public TextActionClip(long start, long dur, int type) {
		super(start, dur, 55, type);
		bounds = new RectF(0.35f, 0.30f, 0.65f, 0.70f);
		bitmaps = new Bitmap[ 1];
		initDefaults2();
	}

	private void initDefaults2() {
		bitmaps[0] = null;
		angle = 0;
		label = "";
		textColor = Color.rgb(255, 255, 255);
		strokeColor = 0xFF000000;
	}

	/**
	 * Builds the linked audio clip only when none exists and thumbnails are off, with its fades
	 * and thumbnail disabled; otherwise it only resyncs the existing one.
	 */
	private void createRenderer() {
		if(linked == null && !thumbnailEnabled)
		{
			FileBgmClip audioEffect = new FileBgmClip(startTime, duration,
					backgroundMusicPath, false);
			audioEffect.fadeIn = false;
			audioEffect.fadeOut = false;
			audioEffect.thumbnailEnabled = false;
			linked = audioEffect;
			syncRenderer();
			audioEffect.loadThumbnail();
		} else {
			syncRenderer();
		}
	}
	
    /**
     * Every mode keeps the horizontal span and centres the box vertically on 0.5, with heights of
     * 40% for mode 0, 45% for mode 1 and 53% for any other mode.
     */
    public void setPreset(int mode) {
        switch(mode){
            case 0:
                bounds.set(0.35f, 0.3f,0.65f,0.7f);
                break;
            case 1:
                bounds.set(0.35f, 0.275f,0.65f,0.725f);
                break;
            default:
                bounds.set(0.35f, 0.235f,0.65f,0.765f);
        }
    }

	@Override
	public void draw(Rect bound, int w, int h){
		Point[] rp = new Point[4];
		for (int ti = 0; ti < 4; ti++) {
			rp[ti] = new Point();
		}
		Rect rect = new Rect();
		rect.left = (int) (this.bounds.left * w);
		rect.top = (int) (this.bounds.top * h);
		rect.right = (int) (this.bounds.right * w);
		rect.bottom = (int) (this.bounds.bottom * h);
		float center_x = (float) ((rect.left + rect.right) / 2);
		float center_y = (float) ((rect.top + rect.bottom) / 2);

		float rotate_angle = (float) (this.angle * 3.141592 / 180);
		rect.left -= center_x;
		rect.top -= center_y;
		rect.right -= center_x;
		rect.bottom -= center_y;
		// Zero half-extents are nudged so the atan ratios below never divide by zero.
		if(rect.left == 0)rect.left = 1;
		if(rect.right == 0)rect.right = 2;
		if(rect.top == 0)rect.top = 1;
		if(rect.bottom == 0)rect.bottom = 2;

		// A single radius, taken from the left and top half-extents, is used for all four corners.
		float radius = (float)Math.sqrt(rect.left * rect.left  + rect.top * rect.top );

		rp[0].x = (int) (-radius * Math.cos(rotate_angle + Math.atan((float)rect.top / (float)rect.left)));
		rp[0].y = (int) (-radius * Math.sin(rotate_angle + Math.atan((float)rect.top / (float)rect.left)));
		rp[1].x = (int) (radius * Math.cos(rotate_angle + Math.atan((float)rect.top / (float)rect.right)));
		rp[1].y = (int) (-radius * Math.sin(rotate_angle + Math.atan((float)rect.top / (float)rect.right)));
		rp[2].x = (int) (radius * Math.cos(rotate_angle + Math.atan((float)rect.bottom / (float)rect.right)));
		rp[2].y = (int) (radius * Math.sin(rotate_angle + Math.atan((float)rect.bottom / (float)rect.right)));
		rp[3].x = (int) (-radius * Math.cos(rotate_angle + Math.atan((float)rect.bottom / (float)rect.left)));
		rp[3].y = (int) (radius * Math.sin(rotate_angle + Math.atan((float)rect.bottom / (float)rect.left)));
		bound.left = rp[0].x;
		bound.top = rp[0].y;
		bound.right = rp[0].x;
		bound.bottom = rp[0].y;
		int i;
		for(i = 0; i < 4; i++)
		{
			if(bound.left > rp[i].x) {
				bound.left = rp[i].x;
			}
			if(bound.top > rp[i].y) {
				bound.top = rp[i].y;
			}
			if(bound.right < rp[i].x) {
				bound.right = rp[i].x;
			}
			if(bound.bottom < rp[i].y) {
				bound.bottom = rp[i].y;
			}
		}

		// Shifts the result back from centre-relative to frame pixels.
		bound.left += center_x;
		bound.top += center_y;
		bound.right += center_x;
		bound.bottom += center_y;
	}

	public void draw2(FrameCache cache, long time)
	{
		// Box in pixels, scaled by cache.height horizontally and cache.sampleSize vertically. cx
		// and cy are the box centre in the box's own coordinates and serve as the pivot for
		// rotation and scale.
		float left = bounds.left*cache.height;
		float top = bounds.top*cache.sampleSize;
		float right = bounds.right*cache.height;
		float bottom = bounds.bottom*cache.sampleSize;
		float props_w = right - left;
		float props_h = bottom - top;
		float cx = props_w/2, cy = props_h/2;
		int opacity = (int)this.opacity;
		{
			long size = fontSize;
			Canvas canvas = new Canvas(cache.bitmap);
			Matrix matrix = new Matrix();
			switch(textEffectType)
			{
			case 0:
			{
				// Only this effect applies the fade; the other effects keep the raw opacity.
				opacity = applyFade(time, opacity);
				matrix.preTranslate(left, top);
				matrix.preRotate(angle, cx, cy);
				break;
			}
			case 1:// damped oscillation that settles at the top edge
			{
				double possibleTime = 0.5*duration;
				int semi = pathTimes.length / 2;
				int count = pathTimes.length;
				// With 14 keys, unit is 0.5*duration/13, and each pass advances t by two units.
				// The keys therefore fall at 0 through 13 units, and the bounce fills the first
				// half of the clip.
				double unit = possibleTime/(count-1);// duration of a segment
				
				int step = 0;
				double t = 0;
				double from = 0.0f - props_h;// Slide in from above
				double base = top;
				double to = props_h*0.5 + base;
				int last = semi - 1;
				// For example, with top 200 and props_h 100, the pairs are (-100,250), (50,225),
				// (125,212.5) and so on, and the last to is forced to 200 so the box ends at top.
				for (int i = 0; i <= last; i++) {
					pathTimes[step] = t;
					pathValues[step] = from;
					double next = t + unit;
					step++;
					if(i==last)to = base;
					pathTimes[step] = next;
					pathValues[step] = to;
					t = next + unit;
					step++;
					from = (from + base) / 2.0;// halve the distance to the top edge
					to = (to + base) / 2.0;
				}
				pathCurve.setData(pathTimes, pathValues, count);
				double y = pathCurve.interpolate(time);
				matrix.preTranslate(left, (float) y);
				matrix.preRotate(angle, cx, cy);
				break;
			}
			case 2:
			{
				// For example, a duration of 3000 gives keys at 0, 600, 2400 and 3000 for scales
				// 0,1,1,0. From a duration of 5000 upward, each ramp is capped at 1000.
				double fadein = Math.min(1000.0, duration/5.0);
				double fadeout = duration - fadein;
				scaleTimes[0] = 0;
				scaleTimes[1] = fadein;
    			scaleTimes[2] = fadeout;
    			scaleTimes[3] = duration;
				scaleCurve.setData(this.scaleTimes, this.scaleValues, this.scaleTimes.length);
				float scale = (float) scaleCurve.interpolate(time);
				matrix.preTranslate(left, top);
				matrix.preRotate(angle, cx, cy);
				matrix.preScale(scale, scale, cx, cy);
				break;
			}
			default:
			{
				break;
			}
			}
			// Setting the matrix first lets the bitmap, outline and label share the transform and
			// draw from the box origin.
			canvas.setMatrix(matrix);
			if(bitmaps[0] != null) 
			{
				RectF dst = new RectF(0, 0, props_w, props_h);
				Paint paint = new Paint();
				paint.setAlpha(opacity);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmaps[0], null, dst, paint);
				if(selected)
				{
					Paint paint1 = new Paint();
					paint1.setColor(0xff88f088);
					paint1.setStyle(Paint.Style.STROKE);
					paint1.setStrokeWidth(4);
					canvas.drawRect(0, 0, props_w, props_h, paint1);
				}
			}
			if(!label.isEmpty()) 
			{
				long spacing_percen = 20;
				// Maps center from the range -1..1 onto the box; the default of 0.7 gives 1.7*cx.
				int pal_x = Math.round(cx+center.x*cx);
				int pal_y = Math.round(cy+center.y*cy);
				Point pal = new Point(pal_x, pal_y);
				RenderUtil.drawTextLayout(canvas, label,
						fontFamily, bold, italic, underline, spacing_percen,
						size, pal, textColor, strokeColor, shadowColor,
						-1, opacity, opacity, true);
			}
		}
	}

	@Override
	public void transferXml(XmlSerializer serializer, XmlPullParser xpp, boolean enc) throws IOException {
		super.transferXml(serializer, xpp, enc);
		if (enc) {
			serializer.startTag(null, "textactionclip");
				
			serializer.attribute(null, "left", String.valueOf(bounds.left));
			serializer.attribute(null, "top", String.valueOf(bounds.top));
			serializer.attribute(null, "right", String.valueOf(bounds.right));
			serializer.attribute(null, "bottom", String.valueOf(bounds.bottom));
			serializer.attribute(null, "angle", String.valueOf(angle));
			if (dataPath != null) serializer.attribute(null, "datapath", dataPath);

			serializer.endTag(null, "textactionclip");
		} else {
			try {
				// Reads only the first textactionclip at this level and skips others. Missing
				// attributes keep their current values, and a parse error ends the read silently,
				// keeping fields already set.
				while (xpp.next() != XmlPullParser.END_TAG) {
					if (xpp.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
	
					String name = xpp.getName();
					if (name.equals("textactionclip")) {
						xpp.require(XmlPullParser.START_TAG, null, "textactionclip");
						String text;
						text = xpp.getAttributeValue(null, "left");
						if (text != null) bounds.left = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "top");
						if (text != null) bounds.top = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "right");
						if (text != null) bounds.right = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "bottom");
						if (text != null) bounds.bottom = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "angle");
						if (text != null) angle = Float.parseFloat(text);
						text = xpp.getAttributeValue(null, "datapath");
						if (text != null) dataPath = text;
						while (xpp.next() != XmlPullParser.END_TAG) {
							if (xpp.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}
							RenderUtil.skipElement(xpp);
						}
						xpp.require(XmlPullParser.END_TAG, null, "textactionclip");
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
	public int draw(FrameCache cache, long time){
		if(!active)start();
		draw2(cache, time);
		return 0;
	}
	@Override
	public void copyFrom(EffectClip b){
		super.copyFrom(b);
		if(b instanceof TextActionClip) {
			TextActionClip t = (TextActionClip)b;
			bounds = new RectF(t.bounds);
			angle = t.angle;
			dataPath = t.dataPath;
			center = new PointF(t.center.x, t.center.y);
			// Replaces linked only when the source has one; otherwise the existing linked clip
			// stays.
			if(b.linked != null) linked = RenderUtil.copyEffect(b.linked, true, false);
		}
	}
	
	@Override
	public void loadThumbnail(){
		super.loadThumbnail();
		center = new PointF(0.7f, 0.7f);
		createRenderer();
	}
	@Override
	public void clear(){
		super.clear();
		if(bitmaps!=null){
			if(bitmaps[0]!=null) {
				BitmapUtils.recycle(bitmaps[0]);
				bitmaps[0] = null;
			}
		}
		if(linked!=null){
			RenderUtil.releaseEffect(linked);
			linked = null;
		}
		// After this, bounds and center are null, so draw2 can no longer run. initDefaults calls
		// stop afterwards, which is why stop checks bitmaps for null.
		bounds = null;
		bitmaps = null;
		dataPath = null;
		center = null;
	}

	public void initDefaults()
	{
		this.clear();
		this.stop();
	}

	public void syncRenderer()
	{
		// linked must be a FileBgmClip or null, or the cast throws. Start and max times follow
		// this clip, while the duration is fixed at 705 and playback spans all of it.
		FileBgmClip r = (FileBgmClip)linked;
		if(r!= null) {
			r.startTime = startTime;
			r.maxTime = maxTime;
			r.duration = 705;
			r.playStart = 0;
			r.playEnd = r.duration;
		}
	}
};
