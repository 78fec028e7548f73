/*
 * Optional callbacks TouchGestureDetector uses for confirmed single taps and double taps.
 */
package com.cysaza.qditorproluno.data;

import android.view.MotionEvent;

public interface TapListener {

    boolean onSingleTapConfirmed(MotionEvent ev);
    
    boolean onDoubleTap(MotionEvent ev);
    
    boolean onDoubleTapEvent(MotionEvent ev);
}
