/*
 * Turns a stream of MotionEvents into gesture callbacks: down, show press, single tap up,
 * confirmed single tap, double tap, long press, scroll and fling. onTouchEvent is the entry point.
 * It feeds a velocity tracker, averages pointer positions into a focal point and schedules delayed
 * messages on a DetectorHandler. That handler later calls back through dispatchLongPress or the
 * listeners, using the shared fields currentDown, pressed and tapPending. Each ACTION_DOWN arms
 * the show-press, long-press and tap timers, and later moves, lifts, extra pointers or a cancel
 * remove them. The GestureListener is required; the TapListener is optional.
 */
package com.cysaza.qditorproluno.data;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {
	static final int LONGPRESS = 2;
	static final int TAP = 3;

	private static final int tapTimeout = ViewConfiguration.getTapTimeout();
	/**
	 * Measured from the end of the tap timeout, not from the down itself, so a long press needs
	 * the tap timeout plus 500 ms.
	 */
	private static final int longPressTimeout = 500;
	private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	
	private final Handler handler;
	TapListener tapListener;
	/**
	 * Required: init throws NullPointerException if it is null.
	 */
	final GestureListener listener;
	
	/**
	 * Slops are stored squared so distance checks compare dx*dx+dy*dy without a square root. The
	 * touch and scroll slop hold the same value.
	 */
	private int touchSlopSquare;
	private int doubleTapSlopSquare;
	private int scrollSlopSquare;
	private int minimumFlingVelocity;
	private int maximumFlingVelocity;
	
	/**
	 * Focus points are pointer averages. The down focus is where the current gesture or pointer
	 * change began; the last focus is where the last scroll was reported.
	 */
	private float downFocusX, downFocusY, lastFocusX, lastFocusY;
	private boolean longPressEnabled;
	
	/**
	 * True between ACTION_DOWN and ACTION_UP. When the TAP message fires, the handler uses it to
	 * choose between confirming the tap at once and leaving tapPending set for ACTION_UP.
	 */
	boolean pressed;
	/**
	 * tapCandidate stays true until movement passes the touch slop, and doubleTapCandidate until
	 * it passes the scroll slop. isDoubleTap reads the value left by the previous gesture.
	 */
	private boolean tapCandidate;
	private boolean doubleTapCandidate;
	boolean tapPending;
	private boolean doubleTapActive;
	private boolean longPressed;
	
	/**
	 * These are private copies made with MotionEvent.obtain and recycled when replaced.
	 * currentDown is the last ACTION_DOWN and previousUp the last ACTION_UP, and isDoubleTap
	 * compares them with the new down.
	 */
	MotionEvent currentDown;
	private MotionEvent previousUp;

	/**
	 * Obtained lazily on the first event and recycled on ACTION_UP and ACTION_CANCEL.
	 */
	private VelocityTracker velocityTracker;

	public TouchGestureDetector(Context context, GestureListener listener) {
		this(context, listener, null);
	}
	
	/**
	 * A listener that also implements TapListener is registered for tap callbacks automatically.
	 */
	public TouchGestureDetector(Context context, GestureListener listener, Handler handler) {
		
		if (handler != null) {
			this.handler = new DetectorHandler(this, handler);
		} else {
			this.handler = new DetectorHandler(this);
		}
		this.listener = listener;
		
		if (listener instanceof TapListener) {
			setTapListener((TapListener) listener);
		}
		init(context);
	}
	
	/**
	 * Drops all three pending timers, releases the tracker and clears every gesture flag, so the
	 * next ACTION_DOWN starts fresh. The tracker is non-null here because onTouchEvent obtains one
	 * before dispatching the action.
	 */
	private void cancelAll() {
		handler.removeMessages(1);
		handler.removeMessages(LONGPRESS);
		handler.removeMessages(TAP);
		velocityTracker.recycle();
		velocityTracker = null;
		doubleTapActive = tapCandidate = longPressed = tapPending = doubleTapCandidate = pressed = false;
	}

    private void init(Context context) {
        if (listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }
        longPressEnabled = true;

        int touchSlop, doubleTapSlop;
        // Without a context, falls back to the static, unscaled ViewConfiguration values and a
        // fixed double-tap slop.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapSlop = 100; 
            minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
        	ViewConfiguration configuration = ViewConfiguration.get(context);
        	touchSlop = configuration.getScaledTouchSlop();
        	doubleTapSlop = configuration.getScaledDoubleTapSlop();
        	minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        	maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        	
        }
        
        // For example, a touch slop of 8 gives 64, so a move counts only when dx*dx+dy*dy exceeds
        // 64.
        touchSlopSquare = touchSlop * touchSlop;
        scrollSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }
    
    /**
     * A tap qualifies as a double tap only if the first gesture stayed within the scroll slop, the
     * gap from the first up to the second down is between 40 ms and the double-tap timeout, and
     * the two downs are within the double-tap slop. Example with a 300 ms timeout and slop 100: an
     * up at 1000 and a down at 1150 give 150 ms, and downs at (100,200) and (130,240) give 2500 <
     * 10000, so the result is true.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown){
        boolean result = false;
        if (doubleTapCandidate) {
            long now = secondDown.getEventTime();
            long lapsed = now - firstUp.getEventTime();
            if (lapsed <= doubleTapTimeout && lapsed >= 40L) {
                int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
                int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
                result = deltaX*deltaX + deltaY*deltaY < doubleTapSlopSquare;
            }
        }
        return result;
    }

	/**
	 * Run from the LONGPRESS message. It cancels the pending tap confirmation and sets
	 * longPressed, which makes later moves ignored and makes the lift skip tap and fling handling.
	 */
	final void dispatchLongPress() {
		handler.removeMessages(TAP);
		tapPending = false;
		longPressed = true;
		listener.onLongPress(currentDown);
	}

	public void setTapListener(TapListener onTapListener) {
		tapListener = onTapListener;
	}
	
    /**
     * Returns true if any listener method called for this event reported it as handled.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        
        final int action = ev.getAction();
        
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // On ACTION_POINTER_UP the lifting pointer is left out of the average. With pointers at
        // (0,0) and (100,40) and the second one lifting, the divisor is 1 and the focus is (0,0),
        // so it does not jump on the next move.
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        
        // Determine focal point
        float sumX = 0, sumY = 0;
        
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div; 
        final float focusY = sumY / div;
        
        switch (action & MotionEvent.ACTION_MASK) {
        
        // An extra finger restarts the focus from the new average and cancels any tap, double tap,
        // show press or long press in progress.
        case MotionEvent.ACTION_POINTER_DOWN: {
                lastFocusX = focusX;
                downFocusX = focusX;
                lastFocusY = focusY;
                downFocusY = focusY;
                resetTapState();
        }
        break;
        
        // The focus restarts from the pointers that remain, so the next scroll distance is
        // measured from them.
        case MotionEvent.ACTION_POINTER_UP: {
            lastFocusX = focusX;
            downFocusX = focusX;
            lastFocusY = focusY;
            downFocusY = focusY;
            
            // Velocities are in pixels per second, capped at the maximum fling velocity. If any
            // remaining pointer moves against the lifting one (negative dot product), the tracker
            // is cleared so that opposing motion cannot produce a fling: (500,0) against
            // (-300,100) gives -150000, which clears it.
            velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
            final int upIndex = ev.getActionIndex();
            final int id1 = ev.getPointerId(upIndex);
            final float x1 = velocityTracker.getXVelocity(id1);
            final float y1 = velocityTracker.getYVelocity(id1);
            for (int i = 0; i < count; i++) {
                if (i == upIndex) continue;
                
                final int id2 = ev.getPointerId(i);
                if (x1 * velocityTracker.getXVelocity(id2) + y1 * velocityTracker.getYVelocity(id2) < 0) {
                    velocityTracker.clear();
                    break;
                }
            }
        }
        break;
        
        // Handles a new first finger. It checks for a double tap, replaces currentDown and arms
        // the show-press, long-press and tap timers.
        case MotionEvent.ACTION_DOWN: {
                boolean sendTapEventOnUp = false;
                if (tapListener != null) {
                    // A queued TAP means the previous down was a plain tap less than the
                    // double-tap timeout ago. Removing the message stops that earlier tap from
                    // being confirmed as a single tap.
                    boolean hadTapMessage = handler.hasMessages(TAP);                    
                    if (hadTapMessage) handler.removeMessages(TAP);
                    if (currentDown != null && previousUp != null && hadTapMessage && isDoubleTap(currentDown, previousUp, ev)) {
                        doubleTapActive = true;

                        // onDoubleTap receives the first down, because currentDown has not been
                        // replaced yet, and onDoubleTapEvent receives the new one.
                        sendTapEventOnUp = tapListener.onDoubleTap(currentDown);
                        sendTapEventOnUp |= tapListener.onDoubleTapEvent(ev);
                    } else {
        	            handler.sendEmptyMessageDelayed(TAP, doubleTapTimeout);
                    }
                }

                lastFocusX = focusX;
                downFocusX = focusX;
                lastFocusY = focusY;
                downFocusY = focusY;
                // The old copy is recycled before it is replaced, so only one stored down is ever
                // held.
                if (currentDown != null) {
                    currentDown.recycle();
                }
                currentDown = MotionEvent.obtain(ev);
                tapCandidate = doubleTapCandidate = pressed = true;
                longPressed = tapPending = false;

                if (longPressEnabled) {
                    handler.removeMessages(LONGPRESS);
                    // Times use the uptime base shared by MotionEvent and Handler. With a down at
                    // 10000 and a 100 ms tap timeout, show press (message 1) fires at 10100 and
                    // the long press at 10600.
                    handler.sendEmptyMessageAtTime(LONGPRESS, currentDown.getDownTime() + tapTimeout + longPressTimeout);
                }
                handler.sendEmptyMessageAtTime(1, currentDown.getDownTime() + tapTimeout);

                handled |= sendTapEventOnUp;
                handled |= listener.onDown(ev);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            cancelAll();
            break;

        // Handles the lift of the last finger. It picks one outcome, stores the up for double-tap
        // checks and stops the press timers.
        case MotionEvent.ACTION_UP: {
                pressed = false;
                // Copied before branching so it can become previousUp for the next double-tap
                // check.
                MotionEvent u = MotionEvent.obtain(ev);

                // Only one branch runs, in this order: double-tap sequence, long press, tap, then
                // fling. doubleTapActive is set only when tapListener is non-null.
                if (doubleTapActive) {
                    handled |= tapListener.onDoubleTapEvent(ev);
                } else if (longPressed){
                    // Removes the pending TAP so that a long press is not followed by a confirmed
                    // single tap.
                    handler.removeMessages(TAP);
                    longPressed = false;
                } else if (tapCandidate) {
                    // If the TAP timer already fired while the finger was down, tapPending is set
                    // and the tap is confirmed here on lift. Otherwise the still-queued TAP
                    // message confirms it later.
                    handled = listener.onSingleTapUp(ev);
                    if (tapPending && tapListener != null) {
                    	tapListener.onSingleTapConfirmed(ev);
                    }
                } else {
                    // Uses the first pointer's velocity. Either axis above the minimum triggers a
                    // fling: with a minimum of 50, a velocity of (30,-400) flings because 400 >
                    // 50.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    final int pointerId = ev.getPointerId(0);
                    final float velocityY = velocityTracker.getYVelocity(pointerId);
                    final float velocityX = velocityTracker.getXVelocity(pointerId);

                    if ((Math.abs(velocityY) > minimumFlingVelocity)
                            || (Math.abs(velocityX) > minimumFlingVelocity)){
                        handled = listener.onFling(currentDown, ev, velocityX, velocityY);
                    }
                }
                if (previousUp != null) {
                    previousUp.recycle();
                }
                previousUp = u;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // TAP is not removed here, so a plain tap is still confirmed when that message
                // fires. Show press and long press are cancelled.
                doubleTapActive = tapPending = false;
                handler.removeMessages(1);
                handler.removeMessages(LONGPRESS);
            }
            break;

        case MotionEvent.ACTION_MOVE: {
                // After a long press, moves are ignored until the finger lifts.
                if (longPressed) break;
        
                // Distances are the previous focus minus the current one, so a finger moving 10 px
                // right reports distanceX -10.
                final float scrollX = lastFocusX - focusX;
                final float scrollY = lastFocusY - focusY;
                // During a double tap, moves go to onDoubleTapEvent instead of scrolling.
                if (doubleTapActive) {
                    handled |= tapListener.onDoubleTapEvent(ev);
                } else if (tapCandidate) {
                    // The distance from the down focus is truncated to whole pixels and compared
                    // squared. Crossing the touch slop turns the gesture into a scroll for good
                    // and cancels the tap, show-press and long-press timers. With a slop of 8 (64
                    // squared), a move of (6,6) gives 72 and starts scrolling.
                    int deltaX = (int) (focusX - downFocusX);
                    int deltaY = (int) (focusY - downFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > touchSlopSquare) {
                    	handled = listener.onScroll(currentDown, ev, scrollX, scrollY);
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                        tapCandidate = false;
                        handler.removeMessages(TAP);
                        handler.removeMessages(1);
                        handler.removeMessages(LONGPRESS);
                    }
                    // Because the scroll slop equals the touch slop, this clears
                    // doubleTapCandidate on the same move that starts the scroll.
                    if (distance > scrollSlopSquare) {
                        doubleTapCandidate = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                	handled = listener.onScroll(currentDown, ev, scrollX, scrollY);
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
            }
            break;
        }

        return handled;
    }
    
    /**
     * Used when an extra pointer goes down, so a multi-finger touch can produce neither a tap, a
     * double tap nor a long press.
     */
    private void resetTapState() {
        handler.removeMessages(1);
        handler.removeMessages(LONGPRESS);
        handler.removeMessages(TAP);
        doubleTapActive = tapCandidate = doubleTapCandidate = tapPending = false;
        if (longPressed) longPressed = false;
    }
}
