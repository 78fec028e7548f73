/*
 * A text clip draws its label over a balloon image on a frame cache bitmap. Its position and size
 * are held as fractions in bounds, and it can be rotated by angle. start loads the image from
 * dataPath formatted with direction, and buildTintedBitmap recolours it with fillColor; stop and
 * clear recycle both bitmaps. draw(FrameCache, long) starts the clip lazily, then draw3 places the
 * balloon and text with one of three animations chosen by textEffectType. The clip's fields are
 * saved and restored as XML, and loadThumbnail attaches a linked FileBgmClip whose timing
 * syncCache keeps in step with this clip.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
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

public class TextBalloonClip extends TextClip {

	public long direction;
	/**
	 * Fractions of the target size, multiplied by pixel dimensions in draw and draw3. clear sets
	 * it to null, so the clip cannot be drawn after clear until bounds is reassigned.
	 */
	public RectF bounds;
	/**
	 * Degrees: draw converts it to radians, and Matrix.preRotate takes degrees directly.
	 */
	public float angle;
	/**
	 * Single slot: index 0 holds the untinted balloon image loaded by start.
	 */
	public Bitmap[] bitmaps;
	/**
	 * Used as a String.format pattern with direction as its argument; an empty string skips image
	 * loading, and null makes start throw.
	 */
	public String dataPath;
	/**
	 * The recoloured image that draw3 paints; while it is null only the text is drawn.
	 */
	private Bitmap tintedBitmap;
	/**
	 * Set by start and cleared by buildTintedBitmap, stop and clear; while the clip is inactive
	 * and loading, draw returns -1 without drawing.
	 */
	private boolean loading;

	public TextBalloonClip() {
		super(0, 0, 54, 0);
		this.bounds = new RectF(0.3f, 0.3f, 0.7f, 0.7f);
		this.bitmaps = new Bitmap[1];
		this.tintedBitmap = null;
		this.loading = false;
		
		this.initBounds();
	}

	public TextBalloonClip(long startTime,long duration,int layer) {
		super(startTime, duration, 54, layer);
		this.bounds = new RectF(0.3f, 0.3f, 0.7f, 0.7f);
		this.bitmaps = new Bitmap[1];
		this.tintedBitmap = null;
		this.loading = false;
		
		this.initBounds();
	}
	
	private void initBounds() {
		this.direction = 0;
		this.bitmaps[0] = null;

	    
		this.angle = 0.0f;	
		// The vertical extent is scaled by the design aspect ratio and re-centred on 0.5, which
		// makes the default box square in design pixels. With a 16:9 design, the height becomes
		// 0.4*16/9 ≈ 0.711, so top ≈ 0.144 and bottom ≈ 0.856.
		float aspectRatio = ((float)RenderUtil.designWidth)/RenderUtil.designHeight;
		this.bounds.top = this.bounds.top * aspectRatio;
		this.bounds.bottom = this.bounds.bottom * aspectRatio;
		float height = this.bounds.bottom - this.bounds.top;
		this.bounds.top = (0.5f - (height/2));
		this.bounds.bottom = (0.5f + (height/2));	
	}
	


	/**
	 * Creates the linked FileBgmClip only once, and only when linked is null and thumbnails are
	 * disabled on this clip; in every case it re-syncs the linked clip's timing.
	 */
	private void ensureCache()
	{
	    if (linked == null && !thumbnailEnabled) {
	   	
	    	FileBgmClip v = new FileBgmClip(startTime, duration, backgroundMusicPath, false);
	    	v.fadeIn = false;
		    v.fadeOut = false;
		    v.thumbnailEnabled = false;
		    linked = v;
		    // Timing is synced before the linked clip loads its thumbnail, so it loads with the
		    // overridden duration of 705 rather than this clip's duration.
		    syncCache();
		    v.loadThumbnail();
	   
	    }
	    else
	    {
	    	syncCache(); 
	    }
	}
	
	/**
	 * Writes into rect the axis-aligned pixel box that encloses bounds after rotation by angle
	 * about its centre. With angle 0 and a centred box of -50..50 by -25..25, each corner maps
	 * back to itself, so rect equals the unrotated box.
	 */
	@Override
	public void draw(Rect rect,int width,int height)
	{
		Point[] polyPoints = {new Point(),new Point(),new Point(),new Point()};
		Rect r = new Rect((int)(bounds.left * width), (int)(bounds.top * height),(int)(bounds.right * width),(int)(bounds.bottom * height));
		
		float xPivot = (r.left + r.right) >> 1;
		float yPivot = (r.top + r.bottom) >> 1;
		float rAngle = (float)(angle*3.141592/180.0);
		
		r.left += - xPivot;
		r.top += - yPivot;
		r.right += - xPivot;
		r.bottom += - yPivot;
		
		// Replaces zero coordinates because r.left and r.right are used as divisors in the atan
		// ratios below.
		if(r.left == 0)
			r.left = 1;
		
		if(r.right == 0)
			r.right = 2;
		
		if(r.top == 0)
			r.top = 1;
		
		if(r.bottom == 0)
			r.bottom = 2;
		
		// The distance from the centre to the top-left corner is used as the radius for all four
		// corners.
		float A = (float)Math.sqrt(r.left * r.left + r.top * r.top);
		
		polyPoints[0].x = (int)(-A * Math.cos(rAngle + Math.atan((float)r.top/r.left)));
		polyPoints[0].y = (int)(-A * Math.sin(rAngle + Math.atan((float)r.top/r.left)));
		
		polyPoints[1].x = (int)(A * Math.cos(rAngle + Math.atan((float)r.top/r.right)));
		polyPoints[1].y = (int)(-A * Math.sin(rAngle + Math.atan((float)r.top/r.right)));
		
		polyPoints[2].x = (int)(A * Math.cos(rAngle + Math.atan((float)r.bottom/r.right)));
		polyPoints[2].y = (int)(A * Math.sin(rAngle + Math.atan((float)r.bottom/r.right)));
		
		polyPoints[3].x = (int)(-A * Math.cos(rAngle + Math.atan((float)r.bottom/r.left)));
		polyPoints[3].y = (int)(A * Math.sin(rAngle + Math.atan((float)r.bottom/r.left)));
		
		// Starts from corner 0 and widens the box to the minimum and maximum of all four rotated
		// corners.
		rect.left = polyPoints[0].x;
		rect.top = polyPoints[0].y;
		rect.right = polyPoints[0].x;
		rect.bottom = polyPoints[0].y;
		
		for(int i=0;i<4;i++)
		{
			if(rect.left > polyPoints[i].x)
				rect.left = polyPoints[i].x;
			if(rect.top > polyPoints[i].y)
				rect.top = polyPoints[i].y;
			if(rect.right < polyPoints[i].x)
				rect.right = polyPoints[i].x;
			if(rect.bottom < polyPoints[i].y)
				rect.bottom = polyPoints[i].y;
		}
		
		// Moves the box from pivot-relative coordinates back to frame pixels.
		rect.left += xPivot;
		rect.top += yPivot;
		rect.right += xPivot;
		rect.bottom += yPivot;	
	}
		
	/**
	 * Static scratch buffers shared by every instance; draw3 rewrites them completely before each
	 * use.
	 */
	private static KeyframeCurve moveCurve = new KeyframeCurve();
	private static double[] curveTimes = new double[14];
	private static double[] curveValues = new double[14];
	
	private static KeyframeCurve scaleCurve = new KeyframeCurve();
	private static double[] scaleTimes = {0.0,0.0,0.0,0.0};
	private static double[] scaleValues = {0.0,1.0,1.0,0.0};
	
	public void draw3(FrameCache cache, long time)
	{
		// The horizontal scale comes from cache.height and the vertical scale from
		// cache.sampleSize, as the fields stand.
		float x1 = bounds.left * cache.height;
		float y1 = bounds.top * cache.sampleSize;
		float x2 = bounds.right * cache.height;
		float y2 = bounds.bottom * cache.sampleSize;
		float w = x2-x1;
		float h = y2-y1;
		float xPivot = w/2;
		float yPivot = h/2;
		int showOpacity = (int)opacity;
		Canvas canvas = new Canvas(cache.bitmap);
		Matrix matrix = new Matrix();
		switch(textEffectType)
		{
			case 0: // fade
				showOpacity = applyFade(time, (int)opacity);
				// The pre-operations apply in reverse order to points: the box drawn at (0,0,w,h)
				// is rotated about its own centre first, then moved to (x1,y1).
				matrix.preTranslate(x1, y1);
				matrix.preRotate(angle, xPivot, yPivot);
				break;
			case 1: // drop in from above, bouncing around the resting position
				// Builds 14 keyframes spanning half the duration, alternating above and below y1
				// and halving the gap each time. With y1=100 and h=40 the values are -40, 120, 30,
				// 110, 65, 105 … 97.8 and finally exactly 100.
				double numFrames = 0.5 * duration;
				int steps = (curveTimes.length) / 2;
				int count = curveTimes.length;
				double step = numFrames / (count-1);
				double curveTime = 0;
				double upPos = 0 - h;
				double downPos = h*0.5 + y1;
				int lastStep = steps-1;
				int timesWritten = 0;
				for(int i=0;i<=lastStep;i++)
				{
					curveTimes[timesWritten] = curveTime;
					curveValues[timesWritten] = upPos;
					curveTime += step;
					timesWritten++;
					// The last keyframe is forced to y1, so the bounce ends exactly at the resting
					// position.
					if(i==lastStep)
						downPos = y1;
					curveTimes[timesWritten] = curveTime;
					curveValues[timesWritten] = downPos;
					curveTime += step;
					timesWritten++;
					upPos = (upPos+y1)/2;
					downPos = (downPos + y1)/2;
				}
				moveCurve.setData(curveTimes, curveValues, count);
				matrix.preTranslate(x1, (float)moveCurve.interpolate(time));
				matrix.preRotate(angle, xPivot, yPivot);
				break;
			case 2: // scale in, hold, scale out
				// Keyframes give scale 0→1 over openingTime, hold 1, then 1→0 at the end. For
				// duration 3000, open is 600 and close is 2400; for 10000, open is capped at 1000.
				double openingTime = Math.min(1000.0,duration/5.0);
				double closeTime = duration - openingTime;
				scaleTimes[0] = 0.0;
				scaleTimes[1] = openingTime;
				scaleTimes[2] = closeTime;
				scaleTimes[3] = duration;
				scaleCurve.setData(scaleTimes, scaleValues, scaleTimes.length);
				float scale = (float) scaleCurve.interpolate(time);
				matrix.preTranslate(x1, y1);
				matrix.preRotate(angle, xPivot, yPivot);
				// The scale is applied before the rotation and translation, about the box centre.
				matrix.preScale(scale, scale, xPivot, yPivot);
				break;
		}
		canvas.setMatrix(matrix);
		if(tintedBitmap != null)
		{
			RectF dstRect = new RectF(0,0,w,h);
			Paint p = new Paint();
			p.setAlpha(showOpacity);
			p.setFilterBitmap(true);
			canvas.drawBitmap(tintedBitmap, null, dstRect, p);
			if(selected)
			{
				p = new Paint();
				p.setColor(0xff88F088);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(4);
				canvas.drawRect(0, 0, w, h, p);
			}
		}
		// The text is centred in the box, then raised by a fraction of h for specific balloon
		// source names; sourcePath must be non-null here.
		Point draw = new Point(Math.round(xPivot),Math.round(yPivot));
		if(sourcePath.contains("KDef_TextBalloon0001") || sourcePath.contains("KDef_TextBalloon0002") || sourcePath.contains("KDef_TextBalloon0003"))
			draw.y -= (h/22);
		else if(sourcePath.contains("KDef_TextBalloon0004") || sourcePath.contains("KDef_TextBalloon0005") || sourcePath.contains("KDef_TextBalloon0006"))
			draw.y -= (h/17);
		else if(sourcePath.contains("KDef_TextBalloon0010") || sourcePath.contains("KDef_TextBalloon0011") || sourcePath.contains("KDef_TextBalloon0012"))
			draw.y -= (h/6);
		// The text wraps at 85% of the box width and uses showOpacity, so it fades along with the
		// balloon.
		RenderUtil.drawTextLayout(canvas, label, fontFamily, bold, italic, underline,3,fontSize,draw, w*0.85f, textColor, strokeColor,shadowColor,-1,showOpacity,showOpacity,true);
	}
	
	/**
	 * The bitmaps are not copied; the copy reloads them from dataPath when it starts. bounds gets
	 * a new RectF so the two clips do not share it.
	 */
	@Override
	public void copyFrom(EffectClip e)
	{
		super.copyFrom(e);
		if(e instanceof TextBalloonClip)
		{
			TextBalloonClip v = ((TextBalloonClip)e);
			direction = v.direction;
			bounds = new RectF(v.bounds);
			angle = v.angle;
			dataPath = v.dataPath;
			
			if(v.linked != null)
				linked = RenderUtil.copyEffect(v.linked,true,false);
			
		}
	}
	
	@Override
	public void transferXml(XmlSerializer serializer,XmlPullParser parser,boolean writing) throws IOException
	{
		// Attributes that are missing on read keep their current values; any exception while
		// reading is caught, keeping whatever was already parsed.
		super.transferXml(serializer, parser, writing);
		if(writing)
		{
			serializer.startTag(null, "textballoonclip");
			serializer.attribute(null, "direction",String.valueOf(direction));
			serializer.attribute(null, "left",String.valueOf(bounds.left));
			serializer.attribute(null, "top",String.valueOf(bounds.top));
			serializer.attribute(null, "right",String.valueOf(bounds.right));
			serializer.attribute(null, "bottom",String.valueOf(bounds.bottom));
			serializer.attribute(null, "angle",String.valueOf(angle));
			serializer.attribute(null, "datapath",dataPath);
			serializer.endTag(null, "textballoonclip");
		}
		else
		{
			try
			{
				
				
				// Scans sibling elements until the enclosing end tag, skipping every element that
				// is not textballoonclip.
				while(parser.next() != XmlPullParser.END_TAG)
				{
					if(parser.getEventType() != XmlPullParser.START_TAG)
							continue;
					
					String n = parser.getName();
					if(n.equals("textballoonclip"))
					{
						parser.require(XmlPullParser.START_TAG,null,"textballoonclip");
						
						String val = parser.getAttributeValue(null, "direction");
						
						if(val != null)
							direction = Long.parseLong(val);
					
						
						val = parser.getAttributeValue(null, "left");
					
						if(val != null)
							bounds.left = Float.parseFloat(val);
					
						val = parser.getAttributeValue(null, "top");
						if(val != null)
							bounds.top = Float.parseFloat(val);
					
						val = parser.getAttributeValue(null, "right");
					
						if(val != null)
							bounds.right = Float.parseFloat(val);
						
					
						val = parser.getAttributeValue(null, "bottom");
				
						if(val != null)
							bounds.bottom = Float.parseFloat(val);
						
						val = parser.getAttributeValue(null, "angle");
						
						if(val != null)
							angle = Float.parseFloat(val);
						
						val = parser.getAttributeValue(null, "datapath");
			
						if(val != null)
							dataPath = val;
						
						
						// Skips any child elements so the parser ends on this element's end tag,
						// which require then checks.
						while(parser.next() != XmlPullParser.END_TAG)
						{
							if(parser.getEventType() == XmlPullParser.START_TAG)	
								RenderUtil.skipElement(parser);
						}
						
						parser.require(XmlPullParser.END_TAG,null,"textballoonclip");
						break;
					}
					else
					{
						RenderUtil.skipElement(parser);
					}
				}
					
				
			}
			catch(Exception ex)
			{}
		}
	}

	/**
	 * Returns -1 when the clip is still loading and was not drawn, and 0 after drawing.
	 */
	@Override
	public int draw(FrameCache cache, long time) {
	
		if(active == false)
		{
			if(loading)
				return -1;
			else
				start();
		}
		
		draw3(cache, time);
	
		return 0;
	}
	

	
	@Override
	public void loadThumbnail()
	{
		super.loadThumbnail();
		ensureCache();
	}
	
	@Override
	public void clear()
	{	
		// After this the array and bounds are null; stop still works because it checks for null,
		// which initDefaults relies on.
		super.clear();
		
		this.bounds = null;
		
		if(this.bitmaps != null && this.bitmaps[0] != null)
		{
			BitmapUtils.recycle(this.bitmaps[0]);
			this.bitmaps[0] = null;
		}

		this.bitmaps = null;
		this.dataPath = null;
		
		if(tintedBitmap != null)
		{
			BitmapUtils.recycle(tintedBitmap);
			tintedBitmap = null;
		}

		if(linked != null)
		{
			RenderUtil.releaseEffect(linked);
			linked = null;
		}
		
		this.loading = false;
	}

	@Override
	public long start() {
		
		// Returns at once when the clip is already active, so the bitmaps are not loaded twice.
		if(active == true)
			return 0;
		
		loading = true;
		
		
	
		if(dataPath.contentEquals("") == false)
		{

			// direction fills the pattern, so each direction selects a different image file.
			String bitmapPath = String.format(dataPath, direction);

			RenderUtil.loadBitmapFile(bitmapPath, bitmaps);
			
			buildTintedBitmap();
		}
		
		super.start();
		
		return 0;
	}

	/**
	 * bounds and dataPath are kept, so a later start can reload the images.
	 */
	@Override
	public void stop() {
		
		super.stop();

		if(this.bitmaps != null && this.bitmaps[0] != null)
		{
			BitmapUtils.recycle(this.bitmaps[0]);
			this.bitmaps[0] = null;
		}
		if(tintedBitmap != null)
		{
			BitmapUtils.recycle(tintedBitmap);
			tintedBitmap = null;
		}
		
		loading = false;
	}

	public void initDefaults() {
		clear();
		stop();
	}

	/**
	 * A two-pass colour matrix recolours the image: each channel is scaled by (1 - fill/255), then
	 * inverted, which gives 255 - src*(1 - fill/255) with alpha kept.
	 */
	public void buildTintedBitmap() {
		if(bitmaps[0] != null)
		{
			int w = bitmaps[0].getWidth();
			int h = bitmaps[0].getHeight();
			Bitmap bmNormalTint = BitmapUtils.createBlank(w, h, Bitmap.Config.ARGB_8888);
			tintedBitmap = BitmapUtils.createBlank(w, h, Bitmap.Config.ARGB_8888);
			Canvas tintCanvas = new Canvas(bmNormalTint);
			Canvas accurateCanvas = new Canvas(tintedBitmap);
			Paint p = new Paint();
			p.setFilterBitmap(true);
			ColorMatrix cm = new ColorMatrix();
			float[] attributeList = {1.0f - (float)Color.red(fillColor)/255,0,0,0,0,0,1.0f-(float)Color.green(fillColor)/255,0,0,0,0,0,1.0f-(float)Color.blue(fillColor)/255,0,0,0,0,0,1,0};
			cm.set(attributeList);
			ColorMatrixColorFilter cmf = new ColorMatrixColorFilter(cm);
			p.setColorFilter(cmf);
			tintCanvas.drawBitmap(bitmaps[0], new Rect(0,0,w,h), new Rect(0,0,w,h), p);
			// invert tinted bitmap
			cm.set(new float[]{-1,0,0,0,255,0,-1,0,0,255,0,0,-1,0,255,0,0,0,1,0});
			cmf = new ColorMatrixColorFilter(cm);
			p.setColorFilter(cmf);
			// With a white source pixel and a red fill, the first pass gives (0,255,255) and the
			// inversion gives (255,0,0); black source pixels become white.
			accurateCanvas.drawBitmap(bmNormalTint, new Rect(0,0,w,h), new Rect(0,0,w,h), p);
			BitmapUtils.recycle(bmNormalTint);
		}
		// Cleared even when no image was loaded, which ends the loading state set by start.
		this.loading = false;
	}
	
	public void syncCache()
	{
		// Throws ClassCastException if linked holds any other effect type. The duration is fixed
		// at 705 with playback covering 0..705, while startTime and maxTime follow this clip.
		FileBgmClip v = (FileBgmClip)linked;
	    	
		if (v != null) {
			v.startTime = startTime;
			v.maxTime = maxTime;
		    v.duration = 705;
		    v.playStart = 0;
		    v.playEnd = v.duration;
		}	    	
	}
}
