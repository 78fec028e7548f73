/*
 * A horizontally scrolling timeline that also lets an effect clip's edge be dragged to trim or
 * extend it. A press within touchSlop pixels of a clip edge snapshots the effect into
 * originalEffect, stops the player and starts a drag; each move turns the finger's change in
 * content x into a pixel delta for applyDrag, which edits the live effect. Lift or cancel hands
 * the original and a copy of the edited effect to TimelineView through commitDrag. Moves are
 * handled both while intercepting and in onTouchEvent, since the base class may take over the
 * gesture. While scrollLocked is set, all touches are swallowed.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.util.TimeUtils;

/**
 * @function 支持拖动Effect 
 * 
 */
public class TimelineScrollView extends HorizontalScrollView {
	private boolean 		dragging = false;
	/**
	 * True when the press was near the clip's right edge, false near its left edge; applyDrag
	 * reads true as moving the end.
	 */
	private boolean			grabLeft = false;
	/**
	 * Last handled touch in content pixels; x advances by each applied delta and is shifted by
	 * applyDrag when a clamp absorbs movement.
	 */
	private Point			dragAnchor = new Point();
	private EffectClip		selectedEffect = null;
	private EffectClip		originalEffect = null;
	/**
	 * Timeline row of the press, from y / AppConfig.defaultScaleX; applyDrag handles rows 0, 1 and
	 * 2 and ignores others.
	 */
	private int				dragMode = 0;
	private int 			touchSlop = 20;
	/**
	 * Set by TimelineLayout during a pinch; while true both touch methods consume every event
	 * without dragging or scrolling.
	 */
	public boolean			scrollLocked = false;
	
	public TimelineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimelineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Does nothing unless a drag is active. Type 21 is committed through moveEffectsAfter and
	 * every other type through updateEffectTimeline. The player is then synced and told to render.
	 */
	private void commitDrag() {
		if (dragging && selectedEffect != null) {
			if (selectedEffect.type == 21) {
				TimelineView.instance.moveEffectsAfter(originalEffect, RenderUtil.copyEffect(selectedEffect, false, false), 6);
			} else {
				TimelineView.instance.updateEffectTimeline(originalEffect, RenderUtil.copyEffect(selectedEffect, false, false), 6);
			}
				
			QditorApplication.cPlayer.requestVideoSync();
			QditorApplication.cPlayer.notifyRender();
			// Clearing dragging makes a second call for the same lift, from the other touch
			// method, do nothing; originalEffect stays until the next press replaces it.
			dragging = false;
			selectedEffect = null;
		}
	}
	
	/**
	 * delta is this move's pixel change, x and lx the new and previous content positions. The
	 * effect is changed in place, and clamps keep its length at least transitionTime in rows 0 and
	 * 2 and at least 1000 in row 1.
	 */
	private void applyDrag(int delta, int x, int lx) {
		if (selectedEffect != null) {
			if (dragMode == 0) {				
				// Row 0 handles only types 11, 12, 21 and 22; any other type leaves the effect
				// unchanged.
				if (selectedEffect.type == 11 || selectedEffect.type == 12 || 
						selectedEffect.type == 21 || selectedEffect.type == 22) {
					if (selectedEffect.type == 11) {
						FileMovieClip clip = (FileMovieClip) selectedEffect;
						if (grabLeft) {
							// Growing derives the new duration from the clip's current pixel width
							// plus delta; shrinking adds the time of the negative delta directly.
							// Either way playEnd follows duration.
							if (delta > 0) {
								clip.duration = TimeUtils.pixelToTime(TimeUtils.timeToPixel((int) clip.duration) + delta);
								clip.playEnd = clip.playStart + clip.duration;
							} else {
								long dv = TimeUtils.pixelToTime(delta);
								clip.duration += dv;
								clip.playEnd += dv;
							}
							
							// The end is kept at least transitionTime after playStart and no later
							// than maxTime.
							if (clip.playEnd < clip.playStart + clip.transitionTime) {
								clip.playEnd = clip.playStart + clip.transitionTime;
								clip.duration = clip.transitionTime;
							}
							
							if (clip.playEnd > clip.maxTime) {
								clip.playEnd = clip.maxTime;
								clip.duration = clip.playEnd - clip.playStart;
							}
							
						} else {
							// Moving the left edge keeps playEnd fixed: a negative delta widens
							// the clip and moves playStart earlier, a positive one narrows it.
							if (delta < 0) {
								clip.duration = TimeUtils.pixelToTime(TimeUtils.timeToPixel((int) clip.duration) - delta);
								clip.playStart = clip.playEnd - clip.duration;
							} else {
								long dv = TimeUtils.pixelToTime(delta);
								clip.duration -= dv;
								clip.playStart += dv;
							}
							
							// playStart cannot go below 0 nor come closer than transitionTime to
							// playEnd.
							if (clip.playStart < 0) {
								clip.playStart = 0;
								clip.duration = clip.playEnd;
							}
							
							if (clip.playStart > clip.playEnd - clip.transitionTime) {
								clip.playStart = clip.playEnd - clip.transitionTime;
								clip.duration = clip.transitionTime;
							}
							
						}										
					} else {
						// Types 12, 21 and 22 change only duration, from either edge, with
						// transitionTime as its floor.
						if (grabLeft) {
							if (delta > 0) {
								long time = TimeUtils.pixelToTime(TimeUtils.timeToPixel((int) selectedEffect.duration) + delta);
								selectedEffect.duration = time;
							} else {
								long dv = TimeUtils.pixelToTime(delta);
								selectedEffect.duration += dv;
							}
						} else {
							if (delta < 0) {
								long time = TimeUtils.pixelToTime(TimeUtils.timeToPixel((int) selectedEffect.duration) - delta);
								selectedEffect.duration = time;
							} else {
								long dv = TimeUtils.pixelToTime(delta);
								selectedEffect.duration -= dv;
							}
						}
						if (selectedEffect.duration < selectedEffect.transitionTime) {
							selectedEffect.duration = selectedEffect.transitionTime;
						}
					}
					QditorApplication.dataManager.relayout();
				}
			} else if (dragMode == 1){
				// Row 1 works in time from the absolute positions rather than from delta.
				long dv = TimeUtils.pixelToTime(x)- TimeUtils.pixelToTime(lx) ;
				if (grabLeft) {
					selectedEffect.duration += dv;
					if (selectedEffect.duration < 1000L) {
						selectedEffect.duration = 1000L;
					}
				} else {
					// Moving the start keeps the end fixed. If startTime goes negative, the
					// overshoot is given back to duration and dragAnchor moves right by its pixel
					// width, so the finger must return that far before the edge moves again: start
					// 200 with dv -500 gives start 0 and a duration 200 longer.
					selectedEffect.startTime += dv;
					selectedEffect.duration -= dv;
					if (selectedEffect.startTime < 0) {
						dragAnchor.x -= TimeUtils.timeToPixel((int) selectedEffect.startTime);
						selectedEffect.duration += selectedEffect.startTime;
						selectedEffect.startTime = 0;
					}
					// Below 1000, startTime is pulled back so duration is 1000 and the end stays
					// put: start 5000, duration 1200 and dv 500 give start 5200 and duration 1000,
					// with dragAnchor moved left by the same amount.
					if (selectedEffect.duration < 1000L) {
						dragAnchor.x -= TimeUtils.timeToPixel((int) (1000L - selectedEffect.duration));
						selectedEffect.startTime -= 1000L - selectedEffect.duration;
						selectedEffect.duration = 1000L;
					}
				}
				// The clip is removed and re-added to track 2 or 3, chosen by its view kind, after
				// its times change.
				if (selectedEffect.view.getKind() == 2) {
					TimelineView.instance.tracks[2].removeClip(selectedEffect);
					TimelineView.instance.tracks[2].addClip(selectedEffect);
				} else {
					TimelineView.instance.tracks[3].removeClip(selectedEffect);
					TimelineView.instance.tracks[3].addClip(selectedEffect);
				}
			} else if (dragMode == 2) {
				// Row 2 edits only type 61 clips, with the same playStart, playEnd, transitionTime
				// and maxTime limits as type 11 but driven by the time difference; the clip is
				// re-added to track 4 and the edit activity's progress is refreshed with the
				// current tick.
				if (selectedEffect.type == 61) {
					FileBgmClip clip = (FileBgmClip) selectedEffect;
					long dv = TimeUtils.pixelToTime(x)- TimeUtils.pixelToTime(lx) ;

					if (grabLeft) {
						clip.duration += dv;
						clip.playEnd += dv;
						
						if (clip.playEnd < clip.playStart + clip.transitionTime) {
							clip.playEnd = clip.playStart + clip.transitionTime;
							clip.duration = clip.transitionTime;
						}
						
						if (clip.playEnd > clip.maxTime) {
							clip.playEnd = clip.maxTime;
							clip.duration = clip.playEnd - clip.playStart;
						}
						
					} else {
						clip.duration -= dv;
						clip.playStart += dv;

						if (clip.playStart < 0) {
							clip.playStart = 0;
							clip.duration = clip.playEnd;
						}
						
						if (clip.playStart > clip.playEnd - clip.transitionTime) {
							clip.playStart = clip.playEnd - clip.transitionTime;
							clip.duration = clip.transitionTime;
						}
						
					}
					TimelineView.instance.tracks[4].removeClip(clip);
					TimelineView.instance.tracks[4].addClip(clip);
					EditActivity.instance.setPlaybackProgress((int)QditorApplication.cPlayer.getCurrentTick());
				}
			}
		}
	}
	
	/**
	 * Hit testing and drag starts happen here, so a press on a clip edge is seen before the
	 * scroller claims the gesture; the base class result is returned so scrolling can still take
	 * over.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {		
		if (!scrollLocked) {
			int action = ev.getAction();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int sx = getScrollX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:												
				selectedEffect = TimelineView.instance.findEffectAtY(y);
				if (selectedEffect != null) {
					// If defaultScaleX were 60, a press at y = 130 would select row 2.
					dragMode = y / (int) AppConfig.defaultScaleX;
					Rect rect = TimelineView.instance.getClipRect(selectedEffect, dragMode);
					// Coordinates are content pixels (x + scroll - currentIndex). Before any
					// edit, the player is stopped and a copy of the effect is taken.
					if (Math.abs(x + sx - AppConfig.currentIndex - rect.left) < touchSlop ||
							Math.abs(x + sx - AppConfig.currentIndex - rect.right) < touchSlop) {
						originalEffect = RenderUtil.copyEffect(selectedEffect, false, false);
						QditorApplication.cPlayer.stop();
						// The left edge is tested first, so on a clip narrower than twice
						// touchSlop a press near both edges counts as the left edge.
						if (Math.abs(x + sx - AppConfig.currentIndex - rect.left) < touchSlop) {
							grabLeft = false;					
						} else {
							grabLeft = true;
						}
						dragging = true;						
						dragAnchor.x = x + sx - AppConfig.currentIndex;
						dragAnchor.y = y;
					}
				}									
				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedEffect != null) {
					if (selectedEffect.type == 61) {
						FileBgmClip clip = (FileBgmClip) selectedEffect;
						// Moves on a background music clip skip applyDrag and go straight to the
						// base class.
						if (clip.isBackground()) {
							return super.onInterceptTouchEvent(ev);
						}
					}
				}
				if (dragging && selectedEffect != null) {	
					int cx = x + sx - AppConfig.currentIndex;
					int dx = cx - dragAnchor.x;
					if (dx != 0) {
						int nx = dragAnchor.x + dx;
						// The anchor never goes below content x 0: with the anchor at 10 and dx
						// -25, dx becomes -10.
						if (nx < 0) {
							dx = -dragAnchor.x;
						}						
						applyDrag(dx, dragAnchor.x + dx, dragAnchor.x);
					}
					// Advanced by the possibly clamped dx, on top of any shift applyDrag made.
					dragAnchor.x += dx;
					dragAnchor.y = y;
				}
				break;						
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:				
				commitDrag();
				break;
			}
			return super.onInterceptTouchEvent(ev);
		} else {
			return true;
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// When the player isn't ready, an empty timeline (max duration 0 or less) ends here;
		// otherwise the edit activity switches the timeline source and readiness is checked again.
		if (!QditorApplication.cPlayer.isReady()) {
			if (QditorApplication.dataManager.getMaxDuration() <= 0) {
				return;
			}
			EditActivity.instance.switchTimelineSource();
		}
		if (!QditorApplication.cPlayer.isReady()) {
			// Any pending message 5 is dropped and a new one carrying the time at the left scroll
			// edge is sent after 300 ms, so only the last position of a fast scroll is delivered.
			TimelineView.instance.handler.removeMessages(5);				
			Message msg = TimelineView.instance.handler.obtainMessage();
			msg.what = 5;
			msg.arg1 = TimeUtils.pixelToTime(l);				
			TimelineView.instance.handler.sendMessageDelayed(msg, 300);
		}
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		// Returning true consumes the event without scrolling.
		if (scrollLocked) {
			return true;
		}
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int sx = getScrollX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new press during an active drag is consumed.
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedEffect != null) {
				if (selectedEffect.type == 61) {
					FileBgmClip clip = (FileBgmClip) selectedEffect;
					if (clip.isBackground()) {
						return super.onTouchEvent(ev);
					}
				}
			}
			// Same move handling as onInterceptTouchEvent, for when the scroller has taken the
			// gesture; returning true keeps the base class from scrolling during a drag.
			if (dragging && selectedEffect != null) {
				int cx = x + sx - AppConfig.currentIndex;	
				int dx = 0;
				dx = cx - dragAnchor.x;
				if (dx != 0) {
					int nx = dragAnchor.x + dx;
					if (nx < 0) {
						dx = -dragAnchor.x;
					}						
					applyDrag(dx, dragAnchor.x + dx, dragAnchor.x);
				}
				dragAnchor.x += dx;
				dragAnchor.y = y;
				return true;
			} else {
				// An ordinary scroll move stops a ready player.
				if (QditorApplication.cPlayer.isReady()) {
					QditorApplication.cPlayer.stop();
				}
			}
			break;					
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:			    
			// The lift that ends a drag is consumed; otherwise the base class finishes the
			// gesture.
			if (dragging) {
				commitDrag();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	
}
