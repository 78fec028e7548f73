/*
 * A GL surface that shows the player output and lets the user move, resize and rotate the text or
 * frame effect held in QditorData.defaultEffect by touch. On the main timeline, onTouchEvent picks
 * the text clip under the playhead and passes the event to handleTouch, which turns drags,
 * two-finger pinches and one-finger turns around the clip into position, size and angle changes.
 * Each change is mirrored onto QditorData.selectedEffect, both clips are marked locked, and the
 * player is asked for a video sync. applyEditText copies typed text into both clips, while
 * endEdit, finishEditing and dropInvalidEdit clear the selection and edit state. Frames are drawn
 * only on requestRender, and the view size recorded in surfaceChanged is what drag and pinch
 * distances are divided by.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FadeOutEffect;
import com.cysaza.qditorproluno.effect.clip.TextActionClip;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TextTitleClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.player.ConfigChooser;
import com.cysaza.qditorproluno.player.Timeline;
import com.cysaza.qditorproluno.ui.util.InputMethodHelper;

import java.util.ArrayList;

public class CPlayerScreen extends GLSurfaceView implements SurfaceHolder.Callback {

	/**
	 * editState and sideEditState hold these values and are passed to handleTouch as its mode, so
	 * the overlay gestures run only when that state equals MODE_OVERLAY.
	 */
	public static int STATE_NONE = 0;
	public static int STATE_EDITING = 1;
	/**
	 * Values for gestureMode: set to DRAG on a press inside the clip, PINCH once a second finger
	 * lands far enough away, and NONE when any finger lifts.
	 */
	public static int GESTURE_NONE = 0;
	public static int GESTURE_DRAG = 1;
	public static int GESTURE_PINCH = 2;
	public static int MODE_OVERLAY = 2;

	public SurfaceHolder holder;
	public Handler handler;
	QditorRenderer renderer;
	/**
	 * Read only by renderIfPlayerSet, which skips requestRender while this is null.
	 */
	protected CPlayer player = null;
	/**
	 * Set to 1 when a press lands outside the clip bounds, which lets the following moves rotate
	 * the clip around its centre.
	 */
	private int rotateArmed = 0;
	private GestureDetector gestureDetector;
	/**
	 * Last pointer position in pixels, moved forward after each applied move so every delta is
	 * counted from the previous event.
	 */
	private Point lastTouch = new Point();
	/**
	 * sideEditState belongs to the preview timeline and editState to the main timeline;
	 * getEditState and endEdit choose between them the same way.
	 */
	public int sideEditState = STATE_NONE;
	public int editState = STATE_NONE;
	private boolean dragging = false;
	EditText editText = null;
	private int gestureMode = GESTURE_NONE;
	/**
	 * 1 when the fingers were spread mostly horizontally at pinch start, 0 otherwise; only the
	 * FadeOutEffect pinch reads it.
	 */
	private int pinchAxis = 0;
	/**
	 * Pinch baseline; it moves only when a pinch step is applied, so slow finger motion builds up
	 * until it passes the thresholds.
	 */
	private float lastPinchDistance = 0.0f;
	private float pinchDistance = 0.0f;
	/**
	 * Stay 0 until the first surfaceChanged call.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	EffectClip selectedClip = null;
	/**
	 * Set by drags and pinches made on the main timeline; cleared by finishEditing, endEdit and
	 * dropInvalidEdit.
	 */
	boolean modified = false;

	public CPlayerScreen(Context context) {
		super(context);
		init();
	}
	/**
	 * Euclidean distance between the first two pointers, so the event must carry at least two.
	 */
	private float getPointerSpacing(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Forwards the clip carried as the drag's local state to applyEditListener, but only while a
	 * listener is set and TimelineView.trackCount is 2.
	 */
	void handleDrag(DragEvent e)
	{
		if (applyEditListener == null || TimelineView.trackCount != 2)
			return;
		EffectClip localState = (EffectClip) e.getLocalState();//the dragging object
		applyEditListener.onClipChanged(localState);
	}

	/**
	 * Routes a touch either to the overlay gestures or to the gesture detector and the default
	 * handling, and returns whether the event was consumed.
	 */
	private boolean handleTouch(MotionEvent event, int mode) {

		// opening and closing titles only take gestures
		if (QditorData.defaultEffect.type == 21 ||
				QditorData.defaultEffect.type == 22) {
			return gestureDetector.onTouchEvent(event);
		}

		boolean handled;
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (mode == MODE_OVERLAY) {
			Rect bounds = new Rect();
			// bounds is passed to draw with the current view size and is then used for the hit
			// test on press and as the rotation centre.
			QditorData.defaultEffect.draw(bounds, viewWidth, viewHeight);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN: {
					// Two fingers 5 pixels apart or closer do not start a pinch.
					lastPinchDistance = getPointerSpacing(event);
					if (lastPinchDistance > 5f) {
						gestureMode = GESTURE_PINCH;
						// Example: pointers at (100,500) and (400,550) differ by 300 across and 50
						// down, so pinchAxis becomes 1.
						if (Math.abs(event.getX(0) - event.getX(1)) > Math.abs(event.getY(0) - event.getY(1))) {
							pinchAxis = 1;


						} else {
							pinchAxis = 0;

						}

					}
					break;
				}

				case MotionEvent.ACTION_DOWN: {

					lastTouch.x = x;
					lastTouch.y = y;

					boolean ignore = false;
					switch (QditorData.defaultEffect.type) {
						case 53:
						case 54:
						case 55: {
							// a frame pushed towards the view edges can be grabbed from anywhere
							int grabAreaW = viewWidth >> 3;
							int grabAreaH = viewHeight >> 3;

							if (bounds.left > viewWidth - grabAreaW || bounds.top > viewHeight - grabAreaH
									|| bounds.right < grabAreaW || bounds.bottom < grabAreaH)
								ignore = true;
						}
					}

					// For such frames the hit test is skipped, because their bounds may sit almost
					// entirely off the view.
					if (ignore == true) {
						dragging = true;
						gestureMode = GESTURE_DRAG;
					} else {

						if (bounds.contains((int) lastTouch.x, (int) lastTouch.y)) {
							dragging = true;
							gestureMode = GESTURE_DRAG;

						} else {
							// A press outside the clip does not drag; it arms rotation for the
							// following moves.
							rotateArmed = 1;
						}

					}
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_OUTSIDE: {
					// Lifting any finger ends both drag and pinch, so a finger still down moves
					// nothing until a new press.
					gestureMode = GESTURE_NONE;
					dragging = false;
					rotateArmed = 0;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					if (dragging == true && gestureMode == GESTURE_DRAG) {
						// Pixel deltas since the last applied event.
						int dx = x - lastTouch.x;
						int dy = y - lastTouch.y;
						// Only main-timeline edits mark the screen as modified.
						if (QditorApplication.cPlayer.isMainTimeline())
							modified = true;
						switch (QditorData.defaultEffect.type) {
							case 51: {
								TextBaseClip text = (TextBaseClip) QditorData.defaultEffect;
								TextBaseClip defaultText = (TextBaseClip) QditorData.selectedEffect;
								// Turns pixels into a fraction of the view: a 54 pixel move on a
								// 1080 pixel wide view gives 0.05. The float cast keeps integer
								// division from rounding small moves to 0.
								float xValue = (float) dx / viewWidth;
								float yValue = (float) dy / viewHeight;

								text.position.offset(xValue, yValue);
								// The selected copy takes the dragged position so both references
								// stay equal.
								defaultText.position.set(text.position);
								text.locked = true;
								defaultText.locked = true;
								break;
							}
							case 52: {
								TextTitleClip text = (TextTitleClip) QditorData.defaultEffect;
								TextTitleClip defText = (TextTitleClip) QditorData.selectedEffect;
								float xValue = (float) dx / viewWidth;
								float yValue = (float) dy / viewHeight;
								text.moveBy(xValue, yValue);
								defText.offset.set(text.offset);
								text.locked = true;
								defText.locked = true;
								break;
							}

							case 54: {
								TextBalloonClip text = (TextBalloonClip) QditorData.defaultEffect;
								TextBalloonClip defText = (TextBalloonClip) QditorData.selectedEffect;
								float xValue = (float) dx / viewWidth;
								float yValue = (float) dy / viewHeight;
								text.bounds.offset(xValue, yValue);
								defText.bounds.set(text.bounds);
								text.locked = true;
								defText.locked = true;
								break;
							}
							case 55: {
								TextActionClip text = (TextActionClip) QditorData.defaultEffect;
								TextActionClip defText = (TextActionClip) QditorData.selectedEffect;
								float xValue = (float) dx / viewWidth;
								float yValue = (float) dy / viewHeight;
								text.bounds.offset(xValue, yValue);
								defText.bounds.set(text.bounds);
								text.locked = true;
								defText.locked = true;
								break;
							}
							case 53: {
								FadeOutEffect text = (FadeOutEffect) QditorData.defaultEffect;
								FadeOutEffect defText = (FadeOutEffect) QditorData.selectedEffect;
								float xValue = (float) dx / viewWidth;
								float yValue = (float) dy / viewHeight;
								text.frame.offset(xValue, yValue);
								defText.frame.set(text.frame);
								text.locked = true;
								defText.locked = true;
								break;
							}

						}
						// Moving the anchor makes the next move relative to this one rather than
						// to the press point.
						lastTouch.x = x;
						lastTouch.y = y;
						QditorApplication.cPlayer.requestVideoSync();
						break;
					} else if (gestureMode == GESTURE_PINCH) {

						pinchDistance = getPointerSpacing(event);
						// Scale compares with the baseline, not the previous event, so small steps
						// add up.
						float scale = pinchDistance / lastPinchDistance;

						// Example: with a baseline of 100, a spread of 110 is ignored (change 10),
						// while 120 applies (change 20, scale 1.2) and becomes the new baseline.
						if (pinchDistance > 20f && Math.abs(pinchDistance - lastPinchDistance) > 15f) {
							if (scale > 1.1f || scale < 0.9f) {
								if (QditorApplication.cPlayer.isMainTimeline())
									modified = true;
								TextClip text_base = (TextClip) QditorData.defaultEffect;
								// Starting font size for RenderUtil.nearestPreset, which maps it
								// and the scale to the new size.
								long fontSize = text_base.fontSize;
								switch (QditorData.defaultEffect.type) {
									case 51: {
										TextBaseClip text = (TextBaseClip) QditorData.defaultEffect;
										TextBaseClip defText = (TextBaseClip) QditorData.selectedEffect;
										fontSize = RenderUtil.nearestPreset(scale, fontSize);
										// Ratio of new to old size, read before text.fontSize is
										// overwritten.
										double ratio = (double) fontSize / text.fontSize;
										// When both references are the same object, setTime runs
										// once so the ratio is not applied twice.
										if (text == defText) {
											defText.fontSize = fontSize;
											defText.setTime(ratio);
										} else {
											text.fontSize = fontSize;
											defText.fontSize = fontSize;
											text.setTime(ratio);
											defText.setTime(ratio);
										}
										text.locked = true;
										defText.locked = true;
										break;
									}
									case 52: {
										TextTitleClip text = (TextTitleClip) QditorData.defaultEffect;
										TextTitleClip defText = (TextTitleClip) QditorData.selectedEffect;
										fontSize = RenderUtil.nearestPreset(scale, fontSize);
										double ratio = (double) fontSize / text.fontSize;

										if (text == defText) {
											defText.fontSize = fontSize;
											defText.setTime(ratio);
										} else {
											text.fontSize = fontSize;
											defText.fontSize = fontSize;
											text.setTime(ratio);
											defText.setTime(ratio);
										}
										text.locked = true;
										defText.locked = true;
										break;
									}
									case 54: {
										TextBalloonClip text = (TextBalloonClip) QditorData.defaultEffect;
										TextBalloonClip defText = (TextBalloonClip) QditorData.selectedEffect;
										float deltaW, deltaH;

										// Example: a 200 wide frame at scale 1.2 moves left out by
										// 20 and right out by 20, giving width 240 about the same
										// centre.
										deltaW = text.bounds.width();
										deltaH = text.bounds.height();
										// grow or shrink the frame around its centre
										text.bounds.left -= deltaW / 2.0f * (scale - 1.0f);
										text.bounds.right += deltaW / 2.0f * (scale - 1.0f);
										text.bounds.top -= deltaH / 2.0f * (scale - 1.0f);
										text.bounds.bottom += deltaH / 2.0f * (scale - 1.0f);
										fontSize = RenderUtil.nearestPreset(scale, fontSize);
										text.fontSize = fontSize;
										defText.bounds.set(text.bounds);
										defText.fontSize = text.fontSize;
										text.locked = true;
										defText.locked = true;
										break;
									}
									// This type only resizes its bounds; its font size is left as
									// it was.
									case 55: {
										TextActionClip text = (TextActionClip) QditorData.defaultEffect;
										TextActionClip defText = (TextActionClip) QditorData.selectedEffect;
										float deltaW = text.bounds.width();
										float deltaH = text.bounds.height();
										text.bounds.left -= deltaW / 2.0f * (scale - 1.0f);
										text.bounds.right += deltaW / 2.0f * (scale - 1.0f);
										text.bounds.top -= deltaH / 2.0f * (scale - 1.0f);
										text.bounds.bottom += deltaH / 2.0f * (scale - 1.0f);
										defText.bounds.set(text.bounds);
										text.locked = true;
										defText.locked = true;
										break;
									}
									case 53: {
										FadeOutEffect text = (FadeOutEffect) QditorData.defaultEffect;
										FadeOutEffect defText = (FadeOutEffect) QditorData.selectedEffect;
										float deltaW = text.frame.width();
										float deltaH = text.frame.height();
										// stretch only along the axis the fingers are spread on
										if (pinchAxis == 1) {
											text.frame.left -= deltaW / 2.0f * (scale - 1.0f);
											text.frame.right += deltaW / 2.0f * (scale - 1.0f);
										} else {
											text.frame.top -= deltaH / 2.0f * (scale - 1.0f);
											text.frame.bottom += deltaH / 2.0f * (scale - 1.0f);
										}
										// Aspect is stored as height over width after the stretch,
										// so a horizontal pinch lowers it and a vertical one
										// raises it.
										text.aspect = (text.frame.bottom - text.frame.top) / (text.frame.right - text.frame.left);

										defText.frame.set(text.frame);
										defText.aspect = text.aspect;
										text.locked = true;
										defText.locked = true;
										break;
									}
								}
								// Only applied steps move the baseline, so the next step is
								// measured from this spread.
								lastPinchDistance = pinchDistance;
							}
						}
						lastTouch.x = x;
						lastTouch.y = y;
						QditorApplication.cPlayer.requestVideoSync();
						break;
					} else if (gestureMode != GESTURE_PINCH && rotateArmed == 1) {
						float angle = 0.0f;
						double p1X, p1Y, p2X, p2Y, p3X, p3Y;
						p1X = bounds.centerX();
						p1Y = bounds.centerY();
						p2X = lastTouch.x - p1X;
						p2Y = lastTouch.y - p1Y;
						p3X = x - p1X;
						p3Y = y - p1Y;
						// Product of the two vectors' lengths from the clip centre; the cross
						// product divided by it is the sine of the turn.
						double denom = Math.sqrt(p2X * p2X + p2Y * p2Y) * Math.sqrt(p3X * p3X + p3Y * p3Y);
						// A touch at or very near the centre gives no usable direction, so the
						// event is skipped without moving the anchor.
						if (denom < 1.0) {
							break;
						}
						// signed angle in degrees between the previous and the current touch, seen from the frame centre
						double cross = p3Y * p2X - p3X * p2Y;
						// asin returns radians between minus and plus pi/2 and the factor converts
						// them to degrees. Example: centre at origin, previous touch (100,0),
						// current (0,100) gives cross 10000 over denom 10000, so asin(1) gives 90.
						angle = (float) ((float) Math.asin(cross / denom) * 57.29579143313326);
						switch (QditorData.defaultEffect.type) {
							case 54: {
								TextBalloonClip text;
								TextBalloonClip defText;
								text = (TextBalloonClip) QditorData.defaultEffect;
								defText = (TextBalloonClip) QditorData.selectedEffect;
								// Per-event angles add up, so the total rotation can go past 90
								// degrees over several moves.
								text.angle += angle;
								defText.angle = text.angle;
								text.locked = true;
								defText.locked = true;
								break;
							}
							case 55: {
								TextActionClip text;
								TextActionClip defText;
								text = (TextActionClip) QditorData.defaultEffect;
								defText = (TextActionClip) QditorData.selectedEffect;
								text.angle += angle;
								defText.angle = text.angle;
								text.locked = true;
								defText.locked = true;
								break;
							}
						}
						lastTouch.x = x;
						lastTouch.y = y;
						QditorApplication.cPlayer.requestVideoSync();
					}
					break;
				}
			}
			// The detector also sees every overlay event, so taps and other gestures still reach
			// PlayerGestureListener.
			handled = gestureDetector.onTouchEvent(event);
		} else {
			// Outside the overlay state, text and title types go only to the gesture detector; any
			// other clip clears the selection and gets default view handling.
			switch (QditorData.defaultEffect.type) {
				case 21:
				case 22:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
					handled = gestureDetector.onTouchEvent(event);
					break;

				default:
					notifyPlayerHidden();
					handled = super.onTouchEvent(event);
					break;

			}
		}

		return handled;
	}
	/**
	 * The EGL factory and config chooser must be set before setRenderer, and setRenderMode after
	 * it, or GLSurfaceView throws. With RENDERMODE_WHEN_DIRTY a frame is drawn only when
	 * requestRender is called.
	 */
	private void init() {
		setEGLContextFactory(new EglContextFactory());
		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 8, 0));
		holder = getHolder();
		holder.addCallback(this);
		setFocusableInTouchMode(true);
		renderer = new QditorRenderer();
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setPreserveEGLContextOnPause(true);

		// Drag events reach handleDrag through PlayerDragListener.
		setOnDragListener(new PlayerDragListener(this));

		gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener(this));
		initHandler();
	}

	public CPlayerScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void initHandler() {
		handler = new PlayerScreenHandler(this);
	}

	/**
	 * Returns the clip on track 3 at the playhead, or else an opening or closing title on track 0;
	 * each track is read only when its project flag is set and only under that track's lock.
	 */
	private EffectClip getCurrentTxtClip() {
		EffectClip clip = null;
		if (RenderUtil.project.flags[3]) {
			synchronized (Timeline.trackLocks[3]) {
				clip = QditorApplication.cPlayer.timeline.tracks[3].getClipAt((int) QditorApplication.cPlayer.playbackPosition);
			}
		}
		// Track 0 is searched only when track 3 gave nothing.
		if (clip == null && RenderUtil.project.flags[0]) {
			synchronized (Timeline.trackLocks[0]) {
				clip = QditorApplication.cPlayer.timeline.tracks[0].getClipAt((int) QditorApplication.cPlayer.playbackPosition);
				// only opening and closing titles count on this track
				if (clip == null || (clip.type != 21 && clip.type != 22))
					clip = null;
			}

		}
		return clip;
	}
	private void renderIfPlayerSet() {
		if (player != null) {

			requestRender();
		}
	}

	/**
	 * Despite the name, this tells the listener to clear its selection.
	 */
	private void notifyPlayerHidden() {
		if (showHideListener != null)
			showHideListener.clearSelection();
	}

	final void notifyPlayerShown() {
		if (showHideListener != null)
			showHideListener.hideToolbar();
	}

	final void notifyPlayerToggled() {
		if (showHideListener != null)
			showHideListener.showToolbar();
	}

	final void notifyApplyEdit() {
		if (applyEditListener != null)
			applyEditListener.onChanged();
	}

	/**
	 * Deselects every clip on track 3, notifies the apply-edit listener and resets the main edit
	 * state. Clips are copied under the track lock and deselected after it is released.
	 */
	final void finishEditing() {
		if (editState == STATE_EDITING)
			hideKeyboard();
		ArrayList<EffectClip> list = new ArrayList<EffectClip>();
		if (RenderUtil.project.flags[3]
				&& QditorApplication.cPlayer.timeline != null) {
			synchronized (Timeline.trackLocks[3]) {
				QditorApplication.cPlayer.timeline.tracks[3].copyClipsTo(list);
			}
		}
		for (int i = 0; i < list.size(); ++i) {
			list.get(i).setSelected(false);
		}
		notifyApplyEdit();
		editState = STATE_NONE;
		selectedClip = null;
		modified = false;
	}

	/**
	 * Renders only when a player is set; loadVideo is not read and the result is always 0.
	 */
	public int refresh(boolean loadVideo) {
		renderIfPlayerSet();
		return 0;
	}

	/**
	 * Drops the player, touch anchor and edit text references.
	 */
	public void release() {
		player = null;
		lastTouch = null;
		editText = null;
	}

	public void setPlayer(CPlayer player) {
		this.player = player;
	}

	/**
	 * The listener is handed to the renderer, which calls it.
	 */
	public void setRenderData(RendererReadyListener listener) {
		renderer.setCallback(listener);
	}

	/**
	 * Applies the edit text only while it is visible, copying the text into both the default and
	 * the selected clip and rebuilding each clip's layout where its type and effectType call for
	 * it.
	 */
	public void applyEditText() {
		if (editText != null && editText.getVisibility() == View.VISIBLE) {
			editText.setVisibility(View.INVISIBLE);
			String s = editText.getText().toString();
			EffectClip backup = null;
			// On the main timeline a changed label is copied before the edit so that old and new
			// versions can be recorded on the timeline afterwards.
			if (QditorApplication.cPlayer.isMainTimeline() && 
					!QditorData.defaultEffect.label.equals(s)) {
				QditorData.dataReady = true;
				try {
					backup = RenderUtil.copyEffect(QditorData.defaultEffect, false, false);
				}
				catch(Exception ex) {
					// without a copy the change is applied but not recorded on the timeline
				}
			}
			// On the preview timeline a changed label locks both clips instead of being recorded.
			if (QditorApplication.cPlayer.isPreviewTimeline() && 
					!QditorData.defaultEffect.label.equals(s)) {
				QditorData.defaultEffect.locked = true;
				QditorData.selectedEffect.locked = true;
			}
			QditorData.defaultEffect.label = s;
			QditorData.selectedEffect.label = s;
			// Layouts are rebuilt after the label is set so they measure the new text.
			if ((QditorData.defaultEffect.type == 51)
					&& (QditorData.defaultEffect.effectType >= 7)) {
				((TextBaseClip) QditorData.defaultEffect).updateLayout();

			}
			if ((QditorData.selectedEffect.type == 51)
					&& (QditorData.selectedEffect.effectType >= 7)) {
				((TextBaseClip) QditorData.selectedEffect).updateLayout();
			}

			if ((QditorData.defaultEffect.type == 52)
					&& (QditorData.defaultEffect.effectType >= 6)) {
				((TextTitleClip) QditorData.defaultEffect).initDefaults();
			}
			if ((QditorData.selectedEffect.type == 52)
					&& (QditorData.selectedEffect.effectType >= 6)) {
				((TextTitleClip) QditorData.selectedEffect).initDefaults();
			}
			if ((QditorData.defaultEffect.type == 21)
					&& (QditorData.defaultEffect.effectType >= 6)) {
				((TitleOpeningClip) QditorData.defaultEffect).updateLayout();
			}
			if ((QditorData.selectedEffect.type == 21)
					&& (QditorData.selectedEffect.effectType >= 6)) {
				((TitleOpeningClip) QditorData.selectedEffect).updateLayout();
			}
			if ((QditorData.defaultEffect.type == 22)
					&& (QditorData.defaultEffect.effectType >= 6)) {
				((TitleEndingClip) QditorData.defaultEffect).layoutText();
			}
			if ((QditorData.selectedEffect.type == 22)
					&& (QditorData.selectedEffect.effectType >= 6)) {
				((TitleEndingClip) QditorData.selectedEffect).layoutText();
			}
			
			// Recording needs the copy taken before the change; the new copy is taken after the
			// layout rebuild.
			if(backup != null) {
				EffectClip newClip = RenderUtil.copyEffect(QditorData.defaultEffect, false, false);
				TimelineView.instance.updateEffectTimeline(backup, newClip, 4);
			}
			
			InputMethodHelper.hideSoftInput(editText);

		}
	}

	/**
	 * Returns true only when an edit was active and a clip was found to deselect. The main
	 * timeline ends editState on defaultEffect; the preview timeline ends sideEditState on
	 * selectedEffect and also notifies the apply-edit listener.
	 */
	public boolean endEdit(boolean pausePreview) {
		boolean successStatus = false;
		int currentState = QditorApplication.cPlayer.isMainTimeline() ? this.editState : this.sideEditState;
		if (currentState == STATE_NONE) {
			return successStatus;
		}

		EffectClip clip;
		if (QditorApplication.cPlayer.isMainTimeline())
			clip = QditorData.defaultEffect;
		else
			clip = QditorData.selectedEffect;
		if (clip == null)
			return successStatus;
		if (currentState == STATE_EDITING)
			hideKeyboard();
		clip.setSelected(false);
		if (QditorApplication.cPlayer.isMainTimeline())
			editState = STATE_NONE;
		else {
			sideEditState = STATE_NONE;
			notifyApplyEdit();
		}
		// A video sync is requested only when pausePreview is true.
		if (pausePreview) {
			QditorApplication.cPlayer.requestVideoSync();
		}
		modified = false;
		selectedClip = null;

		successStatus = true;
		return successStatus;
	}

	/**
	 * Acts only while the edit text is visible: posts a message to the screen handler, then hides
	 * the soft keyboard.
	 */
	public void hideKeyboard() {
		if (editText != null && editText.getVisibility() == View.VISIBLE) {
			Message msg = handler.obtainMessage();
			msg.what = 201;
			handler.sendMessage(msg);
			InputMethodHelper.hideSoftInput(editText);
		}
	}

	public void hideEditText() {
		editText.setVisibility(View.INVISIBLE);
	}

	/**
	 * On the main timeline, ends the current edit when the clip is no longer active at the
	 * playhead or its view is in normal mode; the preview timeline is never affected.
	 */
	public void dropInvalidEdit() {
		if (QditorApplication.cPlayer.isMainTimeline()) {
			if (editState == STATE_NONE)
				return;
			EffectClip clip = QditorData.defaultEffect;
			if (clip == null)
				return;
			if (!clip.isActiveAt((int) QditorApplication.cPlayer.playbackPosition)
					|| (clip.view.getMode() == ClipView.MODE_NORMAL)) {
				if (editState == STATE_EDITING)
					hideKeyboard();
				clip.setSelected(false);
				editState = STATE_NONE;
				selectedClip = null;
				modified = false;
			}
		}
	}

	public int getEditState() {

		return QditorApplication.cPlayer.isMainTimeline() ? this.editState : this.sideEditState;
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Only action styles 0 and 3 are handled; any other style returns false without calling the
	 * default handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		switch (QditorData.defaultActionStyle) {
			case 0:
			case 3: {
				// On the main timeline while the player is not ready, the clip under the playhead
				// becomes both the default and the selected effect before gestures are applied;
				// with no such clip the selection is cleared and the event gets default handling.
				if (QditorApplication.cPlayer.isMainTimeline() && !QditorApplication.cPlayer.isReady()) {
					EffectClip textClip = getCurrentTxtClip();
					if (textClip == null) {
						notifyPlayerHidden();
						return super.onTouchEvent(event);
					}

					QditorData.defaultEffect = textClip;
					QditorData.selectedEffect = textClip;
					handled = handleTouch(event, editState);
				} else if (QditorApplication.cPlayer.isPreviewTimeline()) {
					if (QditorData.defaultEffect == null)
						handled = super.onTouchEvent(event);
					else
						handled = handleTouch(event, sideEditState);
				} else {
					notifyPlayerHidden();
					handled = super.onTouchEvent(event);
				}

				break;
			}

		}
		return handled;
	}
	@Override
	public void requestRender() {
		super.requestRender();
	}
	/**
	 * Keys typed into the edit text are handled by PlayerKeyListener bound to this screen.
	 */
	public void setEditText(EditText edit) {
		editText = edit;
		if (editText != null)
			editText.setOnKeyListener(new PlayerKeyListener(this));
	}

	/**
	 * Notified by handleDrag with the dragged clip and by notifyApplyEdit when an edit is applied.
	 */
	private ClipCallback applyEditListener = null;

	public void setOnApplyEditListener(ClipCallback listener) {
		applyEditListener = listener;
	}

	private PlayerControlCallback showHideListener = null;

	public void setOnShowHidePlayerButtonListener(PlayerControlCallback listener) {
		showHideListener = listener;
	}

	/**
	 * The size is stored before the surface is passed on, so touch handling divides by the current
	 * dimensions.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		super.surfaceChanged(holder, format, width, height);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}
}
