/*
 * Watches touches on their way to the timeline and turns a two-finger pinch into a zoom level,
 * stored in RenderUtil.project.settings.startTime and kept between 10 and 80. While zooming it
 * locks TimelineView.scrollView so the pinch does not scroll, relays the timeline out and scrolls
 * to the player's current tick. Every path returns false or defers to FrameLayout.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.ui.util.TimeUtils;

public class TimelineLayout extends FrameLayout {

	/**
	 * Static and shared: MODE_PRESSED on first touch, MODE_ZOOM during a pinch, MODE_IDLE after
	 * any pointer lifts.
	 */
	public static int touchMode;
	public static int MODE_IDLE = 0;
	public static int MODE_PRESSED = 1;
	public static int MODE_ZOOM = 2;
	private float previousSpan = 0f;
	private float currentSpan = 0f;
		
	public TimelineLayout(Context context) {
		super(context);
	}

	public TimelineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private float spanBetweenPointers(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Set when a pinch starts, so the first lift keeps scrolling locked and only the next lift
	 * unlocks it.
	 */
	private boolean skipNextUp = false;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
			
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = MODE_PRESSED;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			previousSpan = spanBetweenPointers(event);
			// Fingers closer than 5 pixels are not treated as a pinch.
			if (previousSpan > 5f) {
				TimelineView.scrollView.scrollLocked = true;
				skipNextUp = true;
				touchMode = MODE_ZOOM;
			} else {
				return super.onInterceptTouchEvent(event);
			}
			return false;
			
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_ZOOM) {
				currentSpan = spanBetweenPointers(event);
				if (currentSpan > 5f) {
					// Scale changes by the ratio of spans since the last move: at level 40 a span
					// going from 100 to 150 pixels gives 60. previousSpan is then updated, so each
					// move scales from the previous one.
					float newScale = currentSpan / previousSpan * RenderUtil.project.settings.startTime;
					
					if (newScale < 10f) {
						newScale = 10f;
					} else {
						if (newScale > 80) {
							newScale = 80;
						}
					}
					
					RenderUtil.project.settings.startTime = (long) newScale;
					TimelineView.instance.relayoutAll();

					TimelineView.scrollView.scrollTo(TimeUtils.timeToPixel((int) QditorApplication.cPlayer.getCurrentTick()), 0);
										
					previousSpan = currentSpan;
				}
				return false;
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (skipNextUp) {
				skipNextUp = false;
			} else {
				TimelineView.scrollView.scrollLocked = false;
			}
			touchMode = MODE_IDLE;
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

}
