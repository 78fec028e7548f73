/*
 * Shows the player's OpenGL output and turns touches on that preview into edits of the current
 * effect clip. onTouchEvent picks a clip from the activity size index and the engine mode, then
 * passes the event to handleTouch. handleTouch drags, pinches or rotates the clip by its type
 * code, writes the same change into both QditorActivity.effectProcessorA and effectProcessorB,
 * marks both dirty and calls engine.refresh. Frames are drawn only on request, and only once
 * setPlayer has supplied a player. endEdit, resetTxtEditing and endInvalidClipEdit clear the edit
 * state, and commitText copies the EditText contents into both clip slots.
 */
package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.QditorApplication;
import com.cysaza.bianjixingmobile.util.AppSettings;
import com.cysaza.bianjixingmobile.util.ClipUtils;
import com.cysaza.bianjixingmobile.util.Logger;
import com.cysaza.bianjixingmobile.effect.clip.AudioEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.EffectClip;
import com.cysaza.bianjixingmobile.effect.clip.FrameEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.ImageEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.StickerEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.SubtitleEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.TextEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.TimedEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.VoiceEffectClip;
import com.cysaza.bianjixingmobile.player.CPlayer;
import com.cysaza.bianjixingmobile.player.PlayerState;
import com.cysaza.bianjixingmobile.ui.activities.PlayerActivity;
import com.cysaza.bianjixingmobile.ui.activities.PreviewActivity;
import com.cysaza.bianjixingmobile.ui.activities.QditorMainActivity;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;

/**
 * GLSurfaceView that also registers itself as a SurfaceHolder callback, so surfaceChanged can
 * record the pixel size used to scale touch movement.
 */
public class CPlayerScreen extends GLSurfaceView implements SurfaceHolder.Callback {

    static String LOG_TAG = "GLRender";
    /**
     * Each eglGetError call returns and clears one pending error, so the loop logs every queued
     * code in hex under the given label and stops once EGL reports success.
     */
    static void logEglError(String where, EGL10 egl) {
        for (;;) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_SUCCESS) {
                break;
            }
            Logger.error(LOG_TAG, String.format("%s: EGL error: 0x%x", where, error));
        }
    }

    /**
     * EDIT_NONE and EDIT_TEXT are the values held by editStateTxt and editStateDefault.
     * handleTouch compares the edit state it receives as mode against MODE_CLIP.
     */
    public static int EDIT_NONE = 0;;
    public static int EDIT_TEXT = 1;
    public static int MODE_CLIP = 2;
    /**
     * Stays null until setPlayer runs and again after reset; renderIfPlayerReady skips rendering
     * while it is null.
     */
    protected CPlayer player = null;

    /**
     * Created by initHandler, which onSurfaceSized calls; hideInput posts to it, so it must exist
     * before any text edit is hidden.
     */
    public  Handler messageHandler;
    public SurfaceHolder surfaceHolder;
    /**
     * Set to 1 when a touch-down lands outside the clip bounds, which makes later moves rotate the
     * clip; any pointer-up sets it back to 0.
     */
    private int rotating;
    /**
     * Previous pointer position in view pixels; each handled move measures its delta from here and
     * then stores the current point, so changes are applied step by step.
     */
    private Point	lastTouchPoint;

    private GestureDetector gestureDetector;

    /**
     * Edit state for the non-text mode; getEditState and endEdit choose between this and
     * editStateTxt by engine.isTextMode().
     */
    public int editStateDefault = EDIT_NONE;
    public int editStateTxt = EDIT_NONE;
    /**
     * True only after a touch-down that should drag, meaning inside the clip bounds or on a clip
     * near the view edge. Moves drag nothing without it.
     */
    private boolean touchActive = false;
    EditText editText = null;

    public static int TOUCH_IDLE	= 0;
    public static int TOUCH_DRAG	= 1;
    public static int TOUCH_ZOOM	= 2;
    private int touchMode = TOUCH_IDLE;
    /**
     * Decided when the second finger goes down: 1 if the fingers are farther apart in x than in y.
     * It selects the axis a type-53 clip stretches along.
     */
    private int zoomHorizontal = 0;
    /**
     * lastZoomSpan is the finger distance at the last applied zoom step; each move's ratio is
     * measured against it.
     */
    private float lastZoomSpan	= 0.0f, zoomSpan = 0.0f;

    /**
     * Surface size in pixels, written by surfaceChanged and 0 before that. It normalises drag
     * deltas and sizes the clip bounds.
     */
    private int viewWidth = 0, viewHeight = 0;
    EffectClip selectedClip = null;
    /**
     * Set when a drag or zoom changes a clip in text mode; endEdit, resetTxtEditing and
     * endInvalidClipEdit clear it.
     */
    boolean modified = false;
    /**
     * Cast to QditorMainActivity, PreviewActivity or PlayerActivity according to
     * QditorActivity.defaultSizeIndex, so setActivity must pass the matching type.
     */
    Object activity = null;

    /**
     * Pixel distance between pointers 0 and 1, so the event must carry at least two pointers;
     * fingers at (0,0) and (30,40) give 50.
     */
    private float getTouchSpan(MotionEvent event) {
        final double x = event.getX(0) - event.getX(1);
        final double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The EGL context factory and config chooser are set before setRenderer, as GLSurfaceView
     * requires. With RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called. The
     * EGL context is kept across pause.
     */
    public CPlayerScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotating = 0;
        setEGLContextFactory(new EglContextFactory());
        setEGLConfigChooser(new EglConfigChooser(5,6,5,0,8,0));

        lastTouchPoint = new Point();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        setFocusableInTouchMode(true);
        setRenderer(new QditorRenderer());
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        initGestures();
    }

    /**
     * Returns whether the gesture detector or the base view consumed the event. Types 21 and 22 go
     * only to the detector. In MODE_CLIP the event first drives the manual drag, zoom or rotation
     * and then reaches the detector. Types 51 to 55 outside that mode go only to the detector.
     * Anything else toggles the owning activity's controls and falls back to the base view.
     */
    private boolean handleTouch(MotionEvent event, int mode) {
        int deltX, deltY;
        int tx = (int) event.getX(), ty = (int) event.getY();
        boolean handled = false;

        if ((QditorActivity.effectProcessorA.type == 21) ||
        		(QditorActivity.effectProcessorA.type == 22)) {
        	handled = gestureDetector.onTouchEvent(event);
        } else if (mode == MODE_CLIP) {
            // Clip bounds in view pixels, recomputed from the current view size on every event, so
            // a clip moved by the previous move is hit-tested where it now is.
            Rect rect = new Rect();
            EffectClip effectClip = QditorActivity.effectProcessorA;
            effectClip.getBounds(rect, viewWidth, viewHeight);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchPoint.x = tx;
                lastTouchPoint.y = ty;
                boolean outsiteOfSafeEdge = false;

                // For types 53, 54 and 55, a clip lying almost off screen counts as grabbed
                // wherever the finger lands. The margin is one eighth of the view: an
                // 800-pixel-wide view gives 100, so a clip with left above 700 or right below 100
                // qualifies and can still be dragged back.
                if ((int) effectClip.type == 54
                        || (int) effectClip.type == 55
                        || (int) effectClip.type == 53) {
                    int safeDisX = (viewWidth >> 3);
                    int safeDisY = (viewHeight >> 3);
                    if (rect.left > (viewWidth - safeDisX) ||
                            rect.top > (viewHeight - safeDisY) ||
                            rect.right < safeDisX ||
                            rect.bottom < safeDisY) {
                        outsiteOfSafeEdge = true;
                    }
                }

                if (outsiteOfSafeEdge) {
                    touchActive = true;
                    touchMode = TOUCH_DRAG;
                } else if (rect.contains(lastTouchPoint.x, lastTouchPoint.y)) {
                    touchActive = true;
                    touchMode = TOUCH_DRAG;
                } else {
                    // A touch outside the bounds of a clip that is within view starts rotation
                    // instead of a drag.
                    rotating = 1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when the two fingers are more than 5 pixels apart, which keeps
                // the later span ratio away from a near-zero divisor.
                lastZoomSpan = getTouchSpan(event);
                if(lastZoomSpan > 5.0f) {
                    touchMode = TOUCH_ZOOM;
                    if  (Math.abs(event.getX(0) - event.getX(1)) > Math.abs(event.getY(0) - event.getY(1)))
                        zoomHorizontal = 1;
                    else zoomHorizontal = 0;
                }
                break;

            // Lifting any finger ends drag, zoom and rotation together; a remaining finger does
            // nothing until a new touch-down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_OUTSIDE:
                touchMode = TOUCH_IDLE;
                touchActive = false;
                rotating = 0;

                break;

            case MotionEvent.ACTION_MOVE:
                if(touchActive && touchMode == TOUCH_DRAG ) {
                    deltX = tx - lastTouchPoint.x;
                    deltY = ty - lastTouchPoint.y;
                    if(QditorApplication.engine.isTextMode())
                    	modified = true;
                    
                    // Deltas become fractions of the view size because clip rects are offset in
                    // those units: a 40-pixel move on an 800-pixel-wide view becomes 0.05.
                    final float fdeltx = (float) deltX / viewWidth, fdelty = (float) deltY / viewHeight;
                	// Each case moves clip A and copies A's rect into B, so both slots hold the
                	// same position, and both are marked dirty for redraw.
                	switch((int) QditorActivity.effectProcessorA.type){
                    case 51:
                        {
                            ImageEffectClip clipA = (ImageEffectClip) QditorActivity.effectProcessorA;
                            ImageEffectClip clipB = (ImageEffectClip) QditorActivity.effectProcessorB;
                            clipA.rect.offset(fdeltx, fdelty);
                            clipB.rect.set(clipA.rect);
                            clipA.dirty = true;
                            clipB.dirty = true;
                        }
                        break;
                    case 52:
                        {
                            StickerEffectClip clipA = (StickerEffectClip) QditorActivity.effectProcessorA;
                            StickerEffectClip clipB = (StickerEffectClip) QditorActivity.effectProcessorB;
                            // Stickers move through moveBy rather than a direct rect offset; B
                            // still copies A's resulting rect.
                            clipA.moveBy(fdeltx, fdelty);
                            clipB.rect.set(clipA.rect);
                            clipA.dirty = true;
                            clipB.dirty = true;
                        }
                        break;
                    case 53:
                        {
                            TextEffectClip clipA = (TextEffectClip) QditorActivity.effectProcessorA;
                            TextEffectClip clipB = (TextEffectClip) QditorActivity.effectProcessorB;
                            clipA.rect.offset(fdeltx, fdelty);
                            clipB.rect.set(clipA.rect);
                            clipA.dirty = true;
                            clipB.dirty = true;
                        }
                        break;
                    case 54:
                        {
                            SubtitleEffectClip clipA = (SubtitleEffectClip) QditorActivity.effectProcessorA;
                            SubtitleEffectClip clipB = (SubtitleEffectClip) QditorActivity.effectProcessorB;
                            clipA.rect.offset(fdeltx, fdelty);
                            clipB.rect.set(clipA.rect);
                            clipA.dirty = true;
                            clipB.dirty = true;
                        }
                        break;
                    case 55:
                        {
                            FrameEffectClip clipA = (FrameEffectClip) QditorActivity.effectProcessorA;
                            FrameEffectClip clipB = (FrameEffectClip) QditorActivity.effectProcessorB;
                            clipA.rect.offset(fdeltx, fdelty);
                            clipB.rect.set(clipA.rect);
                            clipA.dirty = true;
                            clipB.dirty = true;
                        }
                        break;
                    default:break;
					}
                    // Storing the current point after each applied step makes the next delta
                    // relative to this move, not to the touch-down.
                    lastTouchPoint.x = tx;
                    lastTouchPoint.y = ty;
                    QditorApplication.engine.refresh();
                }
                else if (touchMode == TOUCH_ZOOM) {
                    zoomSpan = getTouchSpan(event);
                    float ratio = zoomSpan / lastZoomSpan;
                    // A zoom step applies only when the span exceeds 20 pixels, has changed by
                    // more than 15 since the last applied step, and gives a ratio outside 0.9 to
                    // 1.1. Example: last 100 and now 120 gives ratio 1.2, which applies; now 110
                    // changes by only 10 and is skipped. lastZoomSpan moves only on applied steps,
                    // so small moves add up.
                    if( (zoomSpan > 20.0f) && (Math.abs(zoomSpan - lastZoomSpan) > 15.0f) ) {
                        if((ratio > 1.1f) || (ratio < 0.90f)) {
                            if(QditorApplication.engine.isTextMode())
                            	modified = true;
                            // Clip A's current duration is the base that scaleDuration stretches
                            // for types 51, 52 and 54.
                            long dt = ((TimedEffectClip) QditorActivity.effectProcessorA).duration;
                            long dt2;
                            switch((int) QditorActivity.effectProcessorA.type) {
                            case 51:
                                {
                                    final ImageEffectClip clipA = (ImageEffectClip)QditorActivity.effectProcessorA;
                                    final ImageEffectClip clipB = (ImageEffectClip)QditorActivity.effectProcessorB;
                                    // For types 51 and 52 a pinch scales time, not size. The new
                                    // duration comes from scaleDuration, and the new-to-old ratio
                                    // goes to scaleTime. When A and B are the same object it is
                                    // scaled once, not twice.
                                    dt2 = clipA.duration;
                                    dt = ClipUtils.scaleDuration(ratio, dt);
                                    double ratioTime = (double)dt / dt2;
                                    if (clipA == clipB) {
                                        clipB.duration = dt;
                                        clipB.scaleTime(ratioTime);
                                    } else {
                                        clipA.duration = dt;
                                        clipB.duration = dt;
                                        clipA.scaleTime(ratioTime);
                                        clipB.scaleTime(ratioTime);
                                    }
                                    clipA.dirty = true;
                                    clipB.dirty = true;
                                }
                                break;

                            case 52:
                                {
                                    final StickerEffectClip clipA = (StickerEffectClip)QditorActivity.effectProcessorA;
                                    final StickerEffectClip clipB = (StickerEffectClip)QditorActivity.effectProcessorB;
                                    dt2 = clipA.duration;
                                    dt = ClipUtils.scaleDuration(ratio, dt);
                                    double ratioTime = (double)dt / dt2;

                                    if(clipA == clipB){
                                        clipB.duration = dt;
                                        clipB.scaleTime(ratioTime);
                                    }
                                    else{
                                        clipA.duration = dt;
                                        clipB.duration = dt;
                                        clipA.scaleTime(ratioTime);
                                        clipB.scaleTime(ratioTime);
                                    }

                                      clipA.dirty = true;
                                      clipB.dirty = true;

                                }
                                break;
                            case 53:
                                {
                                    final TextEffectClip clipA = (TextEffectClip)QditorActivity.effectProcessorA;
                                    final TextEffectClip clipB = (TextEffectClip)QditorActivity.effectProcessorB;
                                    float width = clipA.rect.width(), height = clipA.rect.height();

                                    // Type 53 stretches one axis about its centre. A width of 0.4
                                    // at ratio 1.2 moves left by -0.04 and right by +0.04, giving
                                    // 0.48. Aspect (height over width) is then recomputed and
                                    // copied to B.
                                    if(zoomHorizontal == 1) {
                                        clipA.rect.left -= (width/2.0f)*(ratio-1.0f);
                                        clipA.rect.right += (width/2.0f)*(ratio-1.0f);
                                    }
                                    else{
                                        clipA.rect.top -= (height/2.0f)*(ratio-1.0f);
                                        clipA.rect.bottom += (height/2.0f)*(ratio-1.0f);
                                    }

                                    clipA.aspect = (clipA.rect.bottom - clipA.rect.top)/(clipA.rect.right - clipA.rect.left);

                                    clipB.rect.set(clipA.rect);
                                    clipB.aspect = clipA.aspect;

                                      clipA.dirty = true;
                                      clipB.dirty = true;
                                }
                                break;
                            case 54:
                                {
                                    final SubtitleEffectClip clipA = (SubtitleEffectClip)QditorActivity.effectProcessorA;
                                    final SubtitleEffectClip clipB = (SubtitleEffectClip)QditorActivity.effectProcessorB;
                                    float width = clipA.rect.width(), height= clipA.rect.height();

                                    // Types 54 and 55 scale both axes about the centre by the
                                    // pinch ratio. Type 54 also scales its duration by the same
                                    // ratio, and B copies both rect and duration.
                                    clipA.rect.left -= (width/2.0f)*(ratio-1.0f);
                                    clipA.rect.right += (width/2.0f)*(ratio-1.0f);
                                    clipA.rect.top -= (height/2.0f)*(ratio-1.0f);
                                    clipA.rect.bottom += (height/2.0f)*(ratio-1.0f);
                                    clipA.duration = ClipUtils.scaleDuration(ratio,dt);

                                    clipB.rect.set(clipA.rect);
                                    clipB.duration = clipA.duration;

                                      clipA.dirty = true;
                                      clipB.dirty = true;
                                }
                                break;
                            case 55:
                                {
                                    final FrameEffectClip clipA = (FrameEffectClip)QditorActivity.effectProcessorA;
                                    final FrameEffectClip clipB = (FrameEffectClip)QditorActivity.effectProcessorB;
                                    float width = clipA.rect.width(), height= clipA.rect.height();

                                    clipA.rect.left -= (width/2.0f)*(ratio-1.0f);
                                    clipA.rect.right += (width/2.0f)*(ratio-1.0f);
                                    clipA.rect.top -= (height/2.0f)*(ratio-1.0f);
                                    clipA.rect.bottom += (height/2.0f)*(ratio-1.0f);

                                    clipB.rect.set(clipA.rect);
                                      clipA.dirty = true;
                                      clipB.dirty = true;
                                }
                                break;
                            default:break;
                            }
                            // Only an applied step resets the baseline, so the next ratio is
                            // measured from this span.
                            lastZoomSpan = zoomSpan;
                        }
                    }

                    lastTouchPoint.x = tx;
                    lastTouchPoint.y = ty;
                    QditorApplication.engine.refresh();
                }
                else if(touchMode != TOUCH_ZOOM && rotating == 1) {
                    // The rotation step is the signed angle between the vectors from the clip
                    // centre to the previous and current points: cross product over the product of
                    // lengths gives its sine. With centre (100,100), previous (200,100) and
                    // current (200,200): cross is 10000, lengths give 14142, sine about 0.707, so
                    // 45 degrees. asin limits each step to ±90 degrees.
                    double xc = rect.centerX(), yc = rect.centerY();
                    double x1 = lastTouchPoint.x - xc, y1 = (lastTouchPoint.y - yc);
                    double x2 = tx - xc, y2 = (ty - yc);
                    double lenLen = Math.sqrt(x1*x1 + y1*y1)*Math.sqrt(x2*x2 + y2*y2);
                    // A point within about a pixel of the centre would divide by almost zero. The
                    // break leaves the action switch without updating lastTouchPoint, and the
                    // gesture detector below still runs.
                    if(lenLen < 1) break;

                    // rotation in degrees between the previous and the current touch point
                    float angle = (float) ((float) Math.asin((x1*y2 - x2*y1)/lenLen) * 57.29579143313326);
                    // Only types 54 and 55 rotate. The step is added to A's angle and B copies the
                    // total.
                    switch((int)QditorActivity.effectProcessorA.type){
                    case 54:
                    {
                        final SubtitleEffectClip clipA = (SubtitleEffectClip)QditorActivity.effectProcessorA;
                        final SubtitleEffectClip clipB = (SubtitleEffectClip)QditorActivity.effectProcessorB;
                        clipA.angle += angle;
                        clipB.angle = clipA.angle;
                        clipA.dirty = true;
                        clipB.dirty = true;
                    }
                    break;
                    case 55:
                    {
                        final FrameEffectClip clipA = (FrameEffectClip)QditorActivity.effectProcessorA;
                        final FrameEffectClip clipB = (FrameEffectClip)QditorActivity.effectProcessorB;
                        clipA.angle += angle;
                        clipB.angle = clipA.angle;
                        clipA.dirty = true;
                        clipB.dirty = true;
                    }
                    break;
                    default:break;
                    }
                    lastTouchPoint.x = tx;
                    lastTouchPoint.y = ty;
                    QditorApplication.engine.refresh();
                }
                break;

            }
            // In clip mode the detector also sees every event after the manual handling, so taps
            // and other gestures still reach GestureListener2.
            handled = gestureDetector.onTouchEvent(event);
        }
        else if((int)QditorActivity.effectProcessorA.type == 51 ||
        		(int)QditorActivity.effectProcessorA.type == 52 ||
        		(int)QditorActivity.effectProcessorA.type == 53 ||
        		(int)QditorActivity.effectProcessorA.type == 54 ||
        		(int)QditorActivity.effectProcessorA.type == 55){
        	handled = gestureDetector.onTouchEvent(event);
        }
        else{
			// Size index 0 belongs to QditorMainActivity and 3 to PreviewActivity; other indices
			// toggle nothing here.
			if (QditorActivity.defaultSizeIndex == 0) {
				((QditorMainActivity)activity).toggleResourcePanel();
			} else if (QditorActivity.defaultSizeIndex == 3) {
				((PreviewActivity)activity).toggleControls();
			}
			handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Looks first on track 3 at the engine's current position, under that track's lock. If nothing
     * is there, it falls back to the main track, where only clips of type 21 or 22 are accepted.
     * Returns null when neither displayed track yields a usable clip.
     */
    private EffectClip getCurrentTxtClip() {

        EffectClip clip = null;
        if(ClipUtils.displayConfig.trackDisplayed[3]) {
            synchronized (PlayerState.trackLocks[3]) {
                clip = QditorApplication.engine.timeline.tracks[3].clipAt((int)QditorApplication.engine.position);
            }
        }

        // If no effect is active, take the clip of the main track
        if ((clip == null) && (ClipUtils.displayConfig.trackDisplayed[0])) {
            synchronized (PlayerState.trackLocks[0]) {
                clip = QditorApplication.engine.timeline.tracks[0]
                        .clipAt((int)QditorApplication.engine.position);
                if ((clip != null) && (clip.type != 21) && (clip.type != 22)) {
                    clip = null; // not editable
                }
            }
        }

        return clip;
    }

    /**
     * Rendering is requested only after setPlayer has given a player; before that, or after reset,
     * updatePlayback draws nothing.
     */
    private void renderIfPlayerReady() {
        if (player != null) {
            requestRender();
        }
    }
    /**
     * The preview flag does not change behaviour, and the result is 0 in every case.
     */
    public int updatePlayback(boolean preview) {
        renderIfPlayerReady();
        return 0;
    }

    /**
     * Dropping the player stops rendering until setPlayer is called again; the fresh point
     * discards any stale touch origin.
     */
    public void reset() {

        player = null;
        lastTouchPoint = new Point();
        editText = null;

    }

    /**
     * Each call replaces messageHandler with a new MessageHandler bound to this view.
     */
    public void onSurfaceSized(int width, int height){
        initHandler();
    }

    public void setPlayer(CPlayer player) {
        this.player = player;
    }

    public void initHandler() {
        messageHandler = new MessageHandler(this);
    }

    /**
     * Text mode uses editStateTxt and effectProcessorA; otherwise editStateDefault and
     * effectProcessorB. Returns false when no edit is active or the clip slot is null. Otherwise
     * it hides the keyboard for text edits, deselects the clip, clears the state and refreshes
     * only if effectModified. Returns true.
     */
    public boolean endEdit(boolean effectModified){
        int editState = QditorApplication.engine.isTextMode() ? editStateTxt : editStateDefault;
        if (editState == EDIT_NONE)
            return false;

        EffectClip editingTxt = QditorApplication.engine.isTextMode() ? QditorActivity.effectProcessorA : QditorActivity.effectProcessorB;
        if(editingTxt == null) return false;

        if(editState == EDIT_TEXT) hideInput();

        editingTxt.setSelected(false);
        if (QditorApplication.engine.isTextMode())
            editStateTxt = EDIT_NONE;
        else
            editStateDefault = EDIT_NONE;
        if(effectModified)
            QditorApplication.engine.refresh();
        modified = false;
        selectedClip = null;
        return true;
    }

    /**
     * The drag listener and GestureListener2 both get this view, so their callbacks can reach its
     * edit state.
     */
    public void initGestures(){
        this.setOnDragListener(new DragListener(this));
        gestureDetector = new GestureDetector(getContext(),new GestureListener2(this));
    }

    /**
     * Runs only while the EditText is visible. In text mode a changed value marks the project
     * modified and snapshots clip A before the text is overwritten; a failed copy leaves lastClip
     * null, and then no undo entry is recorded. The new text goes into both slots. Clips whose
     * style index passes the type's threshold (7 for type 51, 6 for the others) rebuild their
     * text. Finally, the before and after copies are recorded with change code 4.
     */
    public void commitText(){
        if(editText != null && editText.getVisibility() == View.VISIBLE){
            editText.setVisibility(View.INVISIBLE);
			String value = editText.getText().toString();
            EffectClip lastClip = null;
			if(QditorApplication.engine.isTextMode()){
				if(!QditorActivity.effectProcessorA.text.equals(value)){
					AppSettings.projectModified = true;
                    try {
                        lastClip = ClipUtils.copyClip(QditorActivity.effectProcessorA, false, false);
                    }
                    catch (Exception ex){};
				}
			}
			if(QditorApplication.engine.isClipEditMode()){
				if(!QditorActivity.effectProcessorA.text.equals(value)){
                    QditorActivity.effectProcessorA.dirty = true;
                    QditorActivity.effectProcessorB.dirty = true;
				}
            }
            QditorActivity.effectProcessorA.text = value;
            QditorActivity.effectProcessorB.text = value;
			if(QditorActivity.effectProcessorA.type == 51 && QditorActivity.effectProcessorA.styleIndex >= 7){
				((ImageEffectClip)QditorActivity.effectProcessorA).updateText();
			}
            if(QditorActivity.effectProcessorB.type == 51 && QditorActivity.effectProcessorB.styleIndex >= 7){
                ((ImageEffectClip)QditorActivity.effectProcessorB).updateText();
            }
            if(QditorActivity.effectProcessorA.type == 52 && QditorActivity.effectProcessorA.styleIndex >= 6){
                ((StickerEffectClip)QditorActivity.effectProcessorA).updateText();
            }
            if(QditorActivity.effectProcessorB.type == 52 && QditorActivity.effectProcessorB.styleIndex >= 6){
                ((StickerEffectClip)QditorActivity.effectProcessorB).updateText();
            }
			if(QditorActivity.effectProcessorA.type == 21 && QditorActivity.effectProcessorA.styleIndex >= 6){
                ((AudioEffectClip)QditorActivity.effectProcessorA).updateText();
            }
            if(QditorActivity.effectProcessorB.type == 21 && QditorActivity.effectProcessorB.styleIndex >= 6){
                ((AudioEffectClip)QditorActivity.effectProcessorB).updateText();
            }
            if(QditorActivity.effectProcessorA.type == 22 && QditorActivity.effectProcessorA.styleIndex >= 6){
                ((VoiceEffectClip)QditorActivity.effectProcessorA).updateText();
            }
            if(QditorActivity.effectProcessorB.type == 22 && QditorActivity.effectProcessorB.styleIndex >= 6){
                ((VoiceEffectClip)QditorActivity.effectProcessorB).updateText();
            }
			if(lastClip != null) {
                CTimelineCtrl.TimelineConfig.recordChange(lastClip, ClipUtils.copyClip(QditorActivity.effectProcessorA,false, false), 4);
            }
			InputMethodManager imm = (InputMethodManager) QditorActivity.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Posts message 201 to messageHandler and hides the soft keyboard, so initHandler must already
     * have run.
     */
    public void hideInput(){
        if(editText == null || editText.getVisibility() != View.VISIBLE)
            return;
        Message msg = messageHandler.obtainMessage();
        msg.what = 201;
        messageHandler.sendMessage(msg);
        InputMethodManager imm = (InputMethodManager) QditorActivity.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Expects setEditText to have supplied a non-null EditText.
     */
    public void hideEditText(){
        editText.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the keyboard if text was being edited, then deselects every clip on track 3, collected
     * under that track's lock. The track is skipped when not displayed or when there is no
     * timeline. Clears the text edit state.
     */
    public void resetTxtEditing(){
        if(editStateTxt == EDIT_TEXT)
        {
            hideInput();
        }

        // deselect every clip of the effect track
        ArrayList<EffectClip> txtClips = new ArrayList<EffectClip>();
        if(ClipUtils.displayConfig.trackDisplayed[3]
            && (QditorApplication.engine.timeline!=null)){
                synchronized (PlayerState.trackLocks[3]) {
                    QditorApplication.engine.timeline.tracks[3].collectClips(txtClips);
                }
        }
        for (int ii=0; ii<txtClips.size(); ii++) {
            EffectClip newtxt = txtClips.get(ii);
            newtxt.setSelected(false);
        }
        editStateTxt = EDIT_NONE;
        selectedClip = null;
        modified = false;

    }

    /**
     * Picks the edit state that matches the engine's current mode.
     */
    public int getEditState() {
        return QditorApplication.engine.isTextMode() ? editStateTxt
                : editStateDefault;
    }

    /**
     * Only in text mode with an edit open: when clip A is no longer active at the engine position
     * or is marked INVALID, the edit is closed as endEdit would, but without a refresh.
     */
    public void endInvalidClipEdit() {
        // Leave edit mode when the edited clip is no longer active at the current position
        if (QditorApplication.engine.isTextMode() && (editStateTxt != EDIT_NONE)) {
            EffectClip txtClip = QditorActivity.effectProcessorA;
            if ((txtClip != null)
                    && (!txtClip.isActiveAt((int)QditorApplication.engine.position)
                        || (txtClip.status.get() == ClipState.INVALID))) {
                if (editStateTxt == EDIT_TEXT) {
                    hideInput();
                }
                txtClip.setSelected(false);
                editStateTxt = CPlayerScreen.EDIT_NONE;
                selectedClip = null;
                modified = false;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }


    /**
     * Size index 1 toggles the PlayerActivity menu and returns false, so Android sends no more
     * events of that gesture here. Indices 0 and 3 edit clips. In text mode the clip under the
     * playhead is put into both slots A and B before handleTouch. In clip-edit mode the existing
     * slot A is used. Any other index leaves the event unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        EffectClip editClipA;

        switch (QditorActivity.defaultSizeIndex) {
			case 1:
				((PlayerActivity)activity).toggleMenu();
				return false;
			case 3: case 0:
				if (QditorApplication.engine.isTextMode()) {
					editClipA = getCurrentTxtClip();
					if (editClipA != null) {
						QditorActivity.effectProcessorA = QditorActivity.effectProcessorB = editClipA;
						handled = handleTouch(event, editStateTxt);
					} else {
						if (QditorActivity.defaultSizeIndex == 0) {
							((QditorMainActivity)activity).toggleResourcePanel();
						} else if (QditorActivity.defaultSizeIndex == 3) {
							((PreviewActivity)activity).toggleControls();
						}
						handled = super.onTouchEvent(event);
					}
				} else if (QditorApplication.engine.isClipEditMode()) {
					editClipA = QditorActivity.effectProcessorA;
					if (editClipA != null) {
						handled = handleTouch(event, editStateDefault);
					} else
						handled = super.onTouchEvent(event);
				} else {
					if (QditorActivity.defaultSizeIndex == 0) {
						((QditorMainActivity)activity).toggleResourcePanel();
					} else if (QditorActivity.defaultSizeIndex == 3) {
						((PreviewActivity)activity).toggleControls();
					}
					handled = super.onTouchEvent(event);
				}
				break;
			default:
				break;
		}


        return handled;
    }

    @Override
    public void requestRender(){
        super.requestRender();
    }

    public void setActivity(Object act){
        activity = act;
    }

    /**
     * A non-null EditText gets a KeyListener bound to this view; passing null only clears the
     * field.
     */
    public void setEditText(EditText edit){
        editText = edit;

        if(editText != null){
            editText.setOnKeyListener(new KeyListener(this));
        }
    }

    /**
     * Size is stored before delegating, so touch handling after this uses the new dimensions for
     * bounds and delta scaling.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;

        Logger.debug("CPlayerScreen", "surfaceChanged VIDEOWIDTH= " + Logger.videoWidth +",VIDEOHEIGHT="+ Logger.videoHeight +",w=" + w+", h="+h);
        super.surfaceChanged(holder, format, w, h);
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
