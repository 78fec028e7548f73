/*
 * Renders an ending title: a text label drawn over an opaque fillColor background and animated by
 * effectType in one of eight styles. These are a fade, a scroll up, a typewriter reveal, a scroll
 * left, a drop through the frame, a staggered rise per run, a staggered fade per run and a
 * slide-in. layoutText breaks the label into a TextLayout of lines and runs, which effects 6 to 8
 * and drawSlideIn read, so it must have run (loadThumbnail calls it) before those effects draw.
 * fillBuffer turns playback time into an offset inside the clip and paints one frame, draw reports
 * the rectangle the text can cover, and loadThumbnail builds a looping preview from numbered image
 * files. copyFrom copies the style and position settings, and transferXml round-trips them through
 * a titleendingclip XML element.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class TitleEndingClip extends FileClip
{
	/**
	 * Point size used for layout and drawing; it is a long here but narrowed to int in layoutText,
	 * and stored as a decimal string by transferXml.
	 */
	public long fontSize;
	public boolean isBold,isItalic,isUnderline;
	public int textColor;
	public int shadowColor;
	public int strokeColor;
	public int fillColor;
	/**
	 * Text anchor as fractions of the frame, so (0.5, 0.5) is the centre; copyFrom and transferXml
	 * write into this object in place, so it must be non-null when they run.
	 */
	public PointF position;
	public String fontFamily;
	
	/**
	 * Per-frame durations in milliseconds for the preview animations in loadThumbnail; each
	 * array's length is also how many numbered images are read, so adding an image file means
	 * adding a delay here.
	 */
	private static final int[] disappearFrameDelays={550, 550, 550, 550, 800};
	private static final int[] upwardFrameDelays={375,375,375,375,375,375, 375, 375};
	private static final int[] typingFrameDelays={1000, 1000, 1000};
	private static final int[] leftwardFrameDelays={375,375,375,375,375,375, 375, 375};
	private static final int[] downwardFrameDelays={300,300,300,300, 900,300, 300, 300};
	private static final int[] flipFrameDelays={220,220,220,220,220,220, 220, 220, 220, 1020};
	private static final int[] fadeOutFrameDelays={500,500,500,500,500, 500};
	private static final int[] flyInFrameDelays={220,220,220,220,220,220, 220, 220, 220, 220,220, 580};
	
	/**
	 * Lines and runs of the label, filled by layoutText; effects 6 to 8 place each run from its
	 * lineIndex, its bounds and the layout's boundingRect, so it is stale after label or font
	 * changes until layoutText runs again.
	 */
	public TextLayout textLayout;
	public TitleEndingClip(long startTime, long duration,int effectType)
	{
		// The field setup below matches the no-argument constructor; only effectType differs,
		// taking the caller's value.
		super(startTime, duration, 22);
		position=new PointF(0.5f, 0.5f);
		this.effectType=effectType;
		fontSize=40;
		isBold=isItalic=isUnderline=false;
		textColor=Color.rgb(255, 255, 255);
		shadowColor=Color.WHITE;
		strokeColor=Color.WHITE;
		fillColor=Color.rgb(0, 0, 0);
		label=QditorData.appContext.getResources().getString(ResourceIds.str_default_texteffect);
		fontFamily="/system/fonts/DroidSans.ttf";
		maxTime=600000L;
		textLayout=new TextLayout();
		jumpCurve=new KeyframeCurve();
		slideOutCurve=new KeyframeCurve();
		slideInCurve=new KeyframeCurve();
		fadeCurve=new KeyframeCurve();
	}
	
	public TitleEndingClip()
	{
		super(0,0,22);
		position=new PointF(0.5f, 0.5f);
		fontSize=40;
		isBold=isItalic=isUnderline=false;
		textColor=Color.rgb(255, 255, 255);
		shadowColor=Color.WHITE;
		strokeColor=Color.WHITE;
		fillColor=Color.rgb(0, 0, 0);
		label=QditorData.appContext.getResources().getString(ResourceIds.str_default_texteffect);
		fontFamily="/system/fonts/DroidSans.ttf";
		// Type 22 matches no case in fillBuffer or draw and falls to the default branch in
		// loadThumbnail, so until effectType changes this clip paints only its background.
		effectType=22;
		maxTime=600000L;
		textLayout=new TextLayout();
		jumpCurve=new KeyframeCurve();
		slideOutCurve=new KeyframeCurve();
		slideInCurve=new KeyframeCurve();
		fadeCurve=new KeyframeCurve();
	}
	
	@Override
	public void seekToStart()
	{
		
	}
	
	@Override
	public void loadThumbnail()
	{
		super.loadThumbnail();
		// Layout runs before the thumbnail check, so the per-run effects get runs even when
		// thumbnails are disabled.
		layoutText();
		if (thumbnailEnabled)
		{
			// Fallback for unknown types: the default branch keeps this single entry, so only
			// image 1 of the fly-in directory is loaded, shown for 50000 ms.
			int[] frameDelays={50000};
			animation=new AnimationDrawable();
			String dirFormat;
			switch (effectType)
			{
			case 1:
				dirFormat="EffectAnimation/TitleClip/EndingClips/1_disappear";
				frameDelays=disappearFrameDelays;
				break;
			case 2:
				dirFormat="EffectAnimation/TitleClip/EndingClips/2_upward";
				frameDelays=upwardFrameDelays;
				break;
			case 3:
				dirFormat="EffectAnimation/TitleClip/EndingClips/3_typing";
				frameDelays=typingFrameDelays;
				break;
			case 4:
				dirFormat="EffectAnimation/TitleClip/EndingClips/4_leftward";
				frameDelays=leftwardFrameDelays;
				break;
			case 5:
				dirFormat="EffectAnimation/TitleClip/EndingClips/5_xiangxia";
				frameDelays=downwardFrameDelays;
				break;
			case 6:
				dirFormat="EffectAnimation/TitleClip/EndingClips/6_juzishengqi";
				frameDelays=flipFrameDelays;
				break;
			case 7:
				dirFormat="EffectAnimation/TitleClip/EndingClips/7_juzixiaoshi";
				frameDelays=fadeOutFrameDelays;
				break;
			case 8:
				dirFormat="EffectAnimation/TitleClip/EndingClips/8_fanru";
				frameDelays=flyInFrameDelays;
				break;
			default:
				dirFormat="EffectAnimation/TitleClip/EndingClips/8_fanru";
				break;
			}
			// Images are numbered from 1, so image i takes delay i-1; a file that is missing or
			// fails to decode gives null and is skipped, which shortens the animation instead of
			// failing. For type 3 this reads images 1, 2 and 3 with the first configured
			// extension.
			int frameCount=frameDelays.length;
			String frameFormat=dirFormat+"/"+"%d"+AppConfig.imageExtensions[0];
			for (int i=1; i<=frameCount; ++i)
			{
				String framePath=String.format(frameFormat, i);
				Drawable frame=Drawable.createFromPath(StorageUtil.qditorDir+"/"+framePath);
				if (frame!=null)
				{
					animation.addFrame(frame,frameDelays[i-1]);
				}
			}
			animation.setOneShot(false);
		}
	}
	
	@Override
	public long start()
	{
		// The guard lets drawStaticFrame and fillBuffer call this on every frame without
		// restarting the clip; the result is always 0.
		if (!active)
		{
			super.start();
		}
		return 0;
	}
	
	@Override
	public void stop()
	{
		super.stop();
	}
	
	public void recycle()
	{
		// clear runs first and nulls label, fontFamily and position, so after recycle this
		// instance can no longer be laid out, copied into or drawn.
		clear();
		stop();
	}
	
	public void layoutText()
	{
		byte layoutMode = RenderUtil.selectMode((byte)1);
		// An empty label clears the layout rather than laying out nothing, leaving zero runs for
		// effects 6 to 8; label must be non-null because isEmpty is called on it.
		if (label.isEmpty())
		{
			textLayout.clear();
		}
		else 
		{
			textLayout.layoutText(label, (byte)1, layoutMode, fontFamily, (int)fontSize,isBold,isItalic,isUnderline);
		}
	}
	
	// Draws the title at its resting position, without animation.
	public long drawStaticFrame(FrameCache frame)
	{
		// Uses the same background fill and placement as fillBuffer, but draws the whole label
		// fully opaque at position, whatever effectType or the time.
		if (!active)
		{
			start();
		}
		Canvas canvas=new Canvas(frame.bitmap);
		// frame.height scales the horizontal fraction and frame.sampleSize the vertical one; the
		// background rectangle uses the same two extents, so the fill and the text share one frame
		// of reference.
		Point position=new Point((int)(this.position.x*frame.height),(int)(this.position.y*frame.sampleSize));
		Paint paint=new Paint();
		paint.setColor(RenderUtil.withAlpha(fillColor, 255));
		canvas.drawRect(new Rect(0,0,frame.height,frame.sampleSize), paint);
		RenderUtil.drawTextLayout(canvas, label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
				position,textColor, strokeColor, shadowColor, -1, 255, 255, true);
		return 0;
	}
	
	@Override
	public long fillBuffer(FrameCache frame, long playtime, int trackNumber, boolean reversed)
	{
		if (!isActiveAt(playtime))
		{
			// -1 tells the caller this clip adds nothing at this time; every other path returns 0.
			return -1;
		}
		if (!active)
		{
			start();
		}
		Canvas canvas=new Canvas(frame.bitmap);
		
		// Every effect below divides by duration, so duration must be nonzero.
		long currentTime=playtime-startTime;
		// Measured once per frame and used by effects 2, 4 and 5 to place the text fully outside
		// the frame at the start and end.
		Rect bounds=RenderUtil.measureTextRect(canvas, label, fontFamily, isBold, isItalic, isUnderline, fontSize,true);
		Point position=new Point((int)(this.position.x*frame.height),(int)(this.position.y*frame.sampleSize));
		Paint paint=new Paint();
		paint.setColor(RenderUtil.withAlpha(fillColor, 255));
		// The opaque fill goes down first, so the clip replaces the frame's contents instead of
		// blending over them.
		canvas.drawRect(new Rect(0,0,frame.height,frame.sampleSize), paint);
		switch (effectType)
		{
		case 1://disappear
		{
			long alpha;
			// Opacity falls in a straight line over the clip; for example at currentTime =
			// duration/2, alpha is 127 and the text draws at 128.
			alpha=255*currentTime/duration;
			RenderUtil.drawTextLayout(canvas, label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255, 255-alpha, true);
		}
			break;
		case 2://upward
		{
			// The text's vertical position moves from frame.sampleSize + h (just below) to -h
			// (just above) over the clip. Example with frame height 720 and h 40: yPos is 800, and
			// halfway texty is 1000, so y = 760 - 400 = 360.
			long yPos=frame.sampleSize+bounds.height()*2;
			long targetTime=2000;
			long texty=currentTime*targetTime/duration;
			position.y=frame.sampleSize+bounds.height()-(int)(texty*yPos/targetTime);
			RenderUtil.drawTextLayout(canvas, label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
		}
			break;
		case 3://TypeWriting
		{
			// This local shadows the maxTime field. The visible length grows as phase*length/1500
			// and is clamped, so the whole label shows by 75% of the clip; for a 10-character
			// label at the halfway point, phase is 1000 and 6 characters show.
			int maxTime=(int) (2000*currentTime/duration);
			int iappearLength=(int)(maxTime*label.length()/1500);
			if (iappearLength>label.length())
			{
				iappearLength=label.length();
			}
			String substring=label.substring(0, iappearLength);
			RenderUtil.drawTextLayout(canvas, substring, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
		}
			break;
		case 4://LeftWard
		{
			// x runs from frame.height + w (off the right edge) to -w (off the left edge). Example
			// with width 1280 and w 200: xPos is 1480, and halfway x = 1480 - 1000*1680/2000 =
			// 640, the centre.
			long targetTime=2000;
			long xPos=frame.height+bounds.width();
			long textx=targetTime*currentTime/duration;
			position.x=(int)(xPos-textx*(bounds.width()*2+frame.height)/targetTime);
			RenderUtil.drawTextLayout(canvas, label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
		}
			break;
		case 5://xiangxia
		{
			// drop in from the top, hold, then drop out through the bottom
			long maxTime=2800*currentTime/duration;
			// The phase runs from 0 to 2800, so the drop-in takes 1024/2800 of the clip, the hold
			// at the rest position takes 752/2800, and the drop-out takes the final 1024/2800.
			if (maxTime<1024)
			{
				// The shift right by 10 divides by 1024, so at phase 0 the text sits at
				// -bounds.height() and at phase 1024 it reaches its rest y.
				int texty=(int)((bounds.height()+position.y)*maxTime>>10);
				position.y=-bounds.height()+texty;
			}
			else if (maxTime>=1776)
			{
				// Over phases 1776 to 2800 the text moves a further bounds.height() + bottomY
				// pixels, ending just below the frame. Example with rest y 360, frame height 720
				// and h 40: the end y is 360 + 40 + 360 = 760.
				int bottomY=frame.sampleSize-position.y;
				position.y=(int)((bounds.height()+bottomY)*(maxTime-1776)>>10)+position.y;
			}
			RenderUtil.drawTextLayout(canvas, label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, fillColor, 255,255, true);
		}
			break;
		case 6://juzishengqi
		{
			// Each run starts lowered by half the frame height (positive y is downward on a
			// Canvas) and eases to 0 over 30% of the clip. Starts are staggered so the last run
			// starts at 70% and finishes exactly at the end. Example with a 3000 ms clip and 8
			// runs: starts are 300 ms apart, and each rise spans 900 ms.
			double jumpHeight=frame.sampleSize/2;
			double beginRate=0.3;
			{
				jumpCurve.setData(new double[]{0,beginRate},new double[]{jumpHeight,0}, 2);
				jumpCurve.scale(duration, 1);
				List<TextRun> runs = textLayout.runs;
				int runCount = runs.size();
				double overlappedDuration=runCount>1?(duration*(1-beginRate))/(runCount-1):0;
				double tempStartTime=0;
				for (int i=0; i<runCount; ++i)
				{
					// Runs whose start is still ahead are not drawn at all, so the text appears
					// run by run; a single run starts at 0.
					if (currentTime<tempStartTime)
					{
						tempStartTime+=overlappedDuration;
						continue;
					}
					float value=(float) jumpCurve.interpolate(currentTime-tempStartTime);
					TextRun run=runs.get(i);
					TextLine line=(TextLine) textLayout.lines.get(run.lineIndex);
					// Translations go from position to the layout's top-left, then to the line and
					// the run, so drawTextEffect draws at (0, 0); save and restore keep one run's
					// transforms out of the next.
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.translate(position.x,position.y);
					canvas.translate(-textLayout.boundingRect.width() / 2.f, -textLayout.boundingRect.height() / 2.f);
					canvas.translate(0, value);
					canvas.translate(textLayout.lineOffsetX(line), textLayout.lineOffsetY(line));
					float lineOffsetX = run.bounds.left;
					float lineOffsetY = run.bounds.top;
					canvas.translate(lineOffsetX, lineOffsetY);
					RenderUtil.drawTextEffect(canvas, run,new PointF(0, 0), textColor, strokeColor, shadowColor, 255, true);
					canvas.restore();
					tempStartTime+=overlappedDuration;
				}
			}
		}
			break;
		case 7://juzixiaoshi
		{
			{
				// Alpha goes from 255 to 0 over half the clip for each run, and starts are
				// staggered so the last fade ends with the clip. Example with a 4000 ms clip and 5
				// runs: run i fades from 500i to 500i + 2000 ms.
				double beginRate=0.5;
				fadeCurve.setData(new double[]{0,beginRate},new double[]{1,0}, 2);
				fadeCurve.scale(duration, 255);
				List<TextRun> runs = textLayout.runs;
				int runCount = runs.size();
				double overlappedDuration=runCount>1?(duration*beginRate)/(runCount-1):0;
				double tempStartTime=0;
				for (int i=0; i<runCount; ++i)
				{
					// Unlike effect 6, no run is skipped, so runs whose fade has not begun sample
					// the curve at a negative time.
					float value=(float) fadeCurve.interpolate(currentTime-tempStartTime);
					long alpha1=(long)value;
					TextRun run=runs.get(i);
					TextLine line=(TextLine) textLayout.lines.get(run.lineIndex);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.translate(position.x,position.y);
					canvas.translate(-textLayout.boundingRect.width() / 2.f, -textLayout.boundingRect.height() / 2.f);
					canvas.translate(textLayout.lineOffsetX(line), textLayout.lineOffsetY(line));
					float lineOffsetX = run.bounds.left;
					float lineOffsetY = run.bounds.top;
					canvas.translate(lineOffsetX, lineOffsetY);
					RenderUtil.drawTextEffect(canvas, run,new PointF(0, 0), textColor, strokeColor, shadowColor, alpha1, true);
					canvas.restore();
					tempStartTime+=overlappedDuration;
				}
			}
		}
			break;
		case 8://fanru
		{
			// The slide ends with the layout's left edge at the frame's left edge when position is
			// centred. Example with width 1280 and layout width 400: terminal is -440, and 640 -
			// 200 - 440 = 0.
			double teminial=-((frame.height-textLayout.boundingRect.width())/2.0f);
			canvas.translate(position.x,position.y);
			canvas.translate(-textLayout.boundingRect.width() / 2.f, -textLayout.boundingRect.height() / 2.f);
			// Only the first 80% of the clip drives the slide; later times go to curves scaled to
			// that shorter length.
			drawSlideIn(canvas, (long)(duration*0.8), currentTime, teminial, 0);
			// Undoes the two translations above; drawSlideIn restores the canvas after each run,
			// so the matrix ends where it began.
			canvas.translate(textLayout.boundingRect.width() / 2.f, textLayout.boundingRect.height() / 2.f);
			canvas.translate(-position.x,-position.y);
		}
			break;
		}
		return 0;
	}
	
	@Override
	public void onRotationChanged(int orientation)
	{
		
	}

	@Override
	public long getOutputOffset(long now, int track)
	{
		return 0;
	}
	
	/**
	 * Scratch curves: fillBuffer and drawSlideIn reload their keyframes with setData before every
	 * use.
	 */
	private KeyframeCurve jumpCurve;
	private KeyframeCurve slideOutCurve;
	private KeyframeCurve slideInCurve;
	private KeyframeCurve fadeCurve;

	/**
	 * Draws each run either mirrored at half scale, tracking slideInCurve, or at full size shifted
	 * by slideOutCurve; time and duration are in the caller's clip units, and offset is also used
	 * as a rotation angle in degrees (fillBuffer passes 0).
	 */
	public void drawSlideIn(Canvas canvas, long duration, long time, double terminal, double offset)
	{
		TextLayout layout = textLayout;
		float startPoint = (float) offset;
		float endPoint = (layout.boundingRect.width() + layout.boundingRect.width() * 0.5f);
		float startOutPoint = (layout.boundingRect.width());
		float endOutPoint = 0;
		// The slide-out starts once the fraction of time given by this ratio remains. Example with
		// w 400 and terminal -440: the ratio is 400/1040, about 0.385, so outRatio is about 0.615.
		double overlappedDuration = Math.abs(endOutPoint - startOutPoint)/Math.abs(endPoint - terminal);
		double inRatio = 1;
		double outRatio = (1 - overlappedDuration);
		slideInCurve.setData(new double[]{0,inRatio},new double[]{terminal,endPoint}, 2);
		slideInCurve.scale(duration, 1);
		slideOutCurve.setData(new double[]{outRatio,1},new double[]{startOutPoint,endOutPoint}, 2);
		slideOutCurve.scale(duration, 1);
		List<TextRun> runs = layout.runs;
		int runCount = runs.size();
		// Runs are drawn from last to first, so earlier runs paint over later ones where they
		// overlap.
		for (int i=runCount-1; i>=0; --i)
		{
			TextRun run=runs.get(i);
			TextLine line=(TextLine) layout.lines.get(run.lineIndex);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			double inValue = slideInCurve.interpolate(time);
			double lineLeft = inValue - (layout.lineOffsetX(line) + run.bounds.left) * 0.5f;
			double outValue = slideOutCurve.interpolate(time);
			double vertLineLeft = (layout.lineOffsetX(line) + run.bounds.left + outValue);
			// lineLeft is where the mirrored half-scale copy puts this run, and vertLineLeft is
			// where the shifted full-size copy puts it; whichever is further left wins.
			boolean isVerticalTyping =  lineLeft <= vertLineLeft;
			if (isVerticalTyping)
			{
				// With a zero angle this chain maps layout point (x, y) to (inValue - x/2, h/2 +
				// (y - h/2)/2), so run order is mirrored at half scale. The second flip about each
				// run's centre makes the glyphs read forwards again.
				canvas.translate((float) (inValue) - layout.boundingRect.width(), 0);
				canvas.translate(layout.boundingRect.width(), layout.boundingRect.height() / 2.f);
				canvas.scale(0.5f, 0.5f);
				canvas.translate(-layout.boundingRect.width() / 2.f, -layout.boundingRect.height() / 2.f);
				canvas.scale(-1, 1);
				canvas.rotate(-startPoint);
				canvas.translate(layout.boundingRect.width() / 2.f, layout.boundingRect.height() / 2.f);
				canvas.translate(-layout.boundingRect.width(), -layout.boundingRect.height() / 2.f);
				canvas.translate(layout.lineOffsetX(line), layout.lineOffsetY(line));
				canvas.translate(run.bounds.left, run.bounds.top);
				canvas.translate(run.bounds.width() / 2.f, run.bounds.height() / 2.f);
				canvas.scale(-1, 1);
				canvas.rotate(-2 * startPoint);
				canvas.translate(-run.bounds.width() / 2.f, -run.bounds.height() / 2.f);
			}
			else
			{
				// With a zero angle this maps layout point (x, y) to (outValue + x, y), which is
				// the unscaled layout shifted right by outValue.
				canvas.translate((float) outValue, 0);
				canvas.translate(layout.boundingRect.width() / 2.f, layout.boundingRect.height() / 2.f);
				canvas.rotate(-startPoint);
				canvas.translate(-layout.boundingRect.width() / 2.f, -layout.boundingRect.height() / 2.f);
				canvas.translate(layout.lineOffsetX(line), layout.lineOffsetY(line));
				canvas.translate(run.bounds.left, run.bounds.top);
			}
			RenderUtil.drawTextEffect(canvas, run, new PointF(0, 0), textColor, strokeColor, shadowColor, 255, true);
			canvas.restore();
		}
	}
		
	@Override
	public void draw(Rect outBounds, int width, int height)
	{
		// Unlike fillBuffer, this path scales the anchor by the given width and height.
		Point position=new Point();
		position.x=(int) (this.position.x*width);
		position.y=(int) (this.position.y*height);
		switch (effectType)
		{
		case 1://disappear
			outBounds.set(RenderUtil.computeAlignedRect(label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255, 255, true));
			break;
		case 2://upward
		{
			Rect bounds=RenderUtil.computeAlignedRect(label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
			// The vertical extent is widened to the full height because this text travels from
			// below the frame to above it; effect 5 does the same.
			bounds.top=0;
			bounds.bottom=height;
			outBounds.set(bounds);
		}
			break;
		case 3://TypeWriting
			outBounds.set(RenderUtil.computeAlignedRect(label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true));
			break;
		case 4://LeftWard
		{
			// Passes 6 where the other cases pass 3; the rectangle is then widened to the full
			// width because the text crosses the frame horizontally.
			Rect bounds=RenderUtil.computeAlignedRect(label, fontFamily, isBold, isItalic, isUnderline,6, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
			bounds.left=0;
			bounds.right=width;
			outBounds.set(bounds);
		}
			break;
		case 5://xiangxia
		{
			Rect bounds=RenderUtil.computeAlignedRect(label, fontFamily, isBold, isItalic, isUnderline,3, fontSize,
					position,textColor, strokeColor, shadowColor, -1, 255,255, true);
			bounds.top=0;
			bounds.bottom=height;
			outBounds.set(bounds);
		}
			// Effects 6 to 8 and unknown types leave outBounds exactly as the caller passed it.
			break;
		}
	}
	
	@Override
	public void clear()
	{
		label=null;
		fontFamily=null;
		position=null;
		// The fields are nulled before the base class is cleared; layoutText and copyFrom need
		// label and position again afterwards.
		super.clear();
	}
	
	@Override
	public void copyFrom(EffectClip otherClip)
	{
		super.copyFrom(otherClip);
		// Other clip types copy only the base fields. textLayout is not copied, so layoutText must
		// run before effects 6 to 8 draw; position is written into the existing PointF.
		if (otherClip instanceof TitleEndingClip)
		{
			TitleEndingClip otherTextClip=(TitleEndingClip) otherClip;
			fontSize=otherTextClip.fontSize;
			isBold=otherTextClip.isBold;
			isItalic=otherTextClip.isItalic;
			isUnderline=otherTextClip.isUnderline;
			textColor=otherTextClip.textColor;
			shadowColor=otherTextClip.shadowColor;
			strokeColor=otherTextClip.strokeColor;
			fillColor=otherTextClip.fillColor;
			label=otherTextClip.label;
			fontFamily=otherTextClip.fontFamily;
			position.x=otherTextClip.position.x;
			position.y=otherTextClip.position.y;
		}
	}
	
	@Override
	public void transferXml(XmlSerializer serializer, XmlPullParser parser, boolean isOutput) throws IOException
	{
		super.transferXml(serializer, parser,isOutput);
		if (isOutput)
		{
			// Writes the label as the element's text, and the style and position as attributes
			// that the read branch below parses back.
			serializer.startTag(null, "titleendingclip");
			serializer.attribute(null, "fontsize", String.valueOf(fontSize));
			serializer.attribute(null, "isbold", String.valueOf(isBold));
			serializer.attribute(null, "isitalic", String.valueOf(isItalic));
			serializer.attribute(null, "isunderline", String.valueOf(isUnderline));
			serializer.attribute(null, "textcolor", String.valueOf(textColor));
			serializer.attribute(null, "shadowcolor", String.valueOf(shadowColor));
			serializer.attribute(null, "strokecolor", String.valueOf(strokeColor));
			serializer.attribute(null, "fillcolor", String.valueOf(fillColor));
			serializer.attribute(null, "familyname", fontFamily);
			serializer.attribute(null, "xpos", String.valueOf(position.x));
			serializer.attribute(null, "ypos", String.valueOf(position.y));
			serializer.text(label);
			serializer.endTag(null, "titleendingclip");
		}
		else
		{
			// Any exception, for example a malformed number, is swallowed; attributes read before
			// the failure keep their new values.
			try
			{
				// Scans sibling elements until the enclosing end tag, skipping any that are not
				// titleendingclip.
				for (int eventType = parser.next(); eventType!=XmlPullParser.END_TAG; eventType = parser.next())
				{
					if (parser.getEventType()!=XmlPullParser.START_TAG)
					{
						continue;
					}
					if (parser.getName().equals("titleendingclip"))
					{
						parser.require(XmlPullParser.START_TAG, null, "titleendingclip");
						// Each attribute is optional; if one is missing, the current value (a
						// constructor default or an earlier setting) is kept.
						String fontSizeStr=parser.getAttributeValue(null,"fontsize");
						if (fontSizeStr!=null)
						{
							fontSize=Long.parseLong(fontSizeStr);
						}
						String isBoldStr=parser.getAttributeValue(null,"isbold");
						if (isBoldStr!=null)
						{
							isBold=Boolean.parseBoolean(isBoldStr);
						}
						String isItalicStr=parser.getAttributeValue(null,"isitalic");
						if (isItalicStr!=null)
						{
							isItalic=Boolean.parseBoolean(isItalicStr);
						}
						String isUnderlineStr=parser.getAttributeValue(null,"isunderline");
						if (isUnderlineStr!=null)
						{
							isUnderline=Boolean.parseBoolean(isUnderlineStr);
						}
						String textColorStr=parser.getAttributeValue(null,"textcolor");
						if (textColorStr!=null)
						{
							textColor=Integer.parseInt(textColorStr);
						}
						String shadowColorStr=parser.getAttributeValue(null,"shadowcolor");
						if (shadowColorStr!=null)
						{
							shadowColor=Integer.parseInt(shadowColorStr);
						}
						String strokeColorStr=parser.getAttributeValue(null,"strokecolor");
						if (strokeColorStr!=null)
						{
							strokeColor=Integer.parseInt(strokeColorStr);
						}
						String fillColorStr=parser.getAttributeValue(null,"fillcolor");
						if (fillColorStr!=null)
						{
							fillColor=Integer.parseInt(fillColorStr);
						}
						String fontFamilyStr=parser.getAttributeValue(null,"familyname");
						if (fontFamilyStr!=null)
						{
							fontFamily=fontFamilyStr;
						}
						String xposStr=parser.getAttributeValue(null,"xpos");
						if (xposStr!=null)
						{
							position.x=Float.parseFloat(xposStr);
						}
						String yposStr=parser.getAttributeValue(null,"ypos");
						if (yposStr!=null)
						{
							position.y=Float.parseFloat(yposStr);
						}
						// Inside the element, a text event becomes the label (the last one wins),
						// and nested elements are skipped.
						while (parser.next()!=XmlPullParser.END_TAG)
						{
							if (parser.getEventType()!=XmlPullParser.START_TAG)
							{
								if (parser.getEventType()==XmlPullParser.TEXT)
								{
									String value=parser.getText();
									if (value!=null)
									{
										label=value;
									}
								}
								continue;
							}
							RenderUtil.skipElement(parser);
						}
						parser.require(XmlPullParser.END_TAG, null, "titleendingclip");
						// Stops after the first titleendingclip element, so any later one is not
						// read.
						return;
					}
					RenderUtil.skipElement(parser);
				}
			} catch (Exception ex)
			{
			
			}
		}
	}

}
