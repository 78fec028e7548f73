/*
 * Implements both listener interfaces with methods that do nothing and return false, so a subclass
 * overrides only the callbacks it needs. Because it is also a TapListener, passing an instance to
 * TouchGestureDetector registers it for tap callbacks too.
 */
package com.cysaza.qditorproluno.data;

import android.view.MotionEvent;

public class EmptyGestureListener implements TapListener, GestureListener {

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {
        return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
        return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
	}

	@Override
	public boolean onDown(MotionEvent ev) {
        return false;
	}

	@Override
	public void onShowPress(MotionEvent ev) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
        return false;
	}

	@Override
	public void onLongPress(MotionEvent ev) {
	}

}
