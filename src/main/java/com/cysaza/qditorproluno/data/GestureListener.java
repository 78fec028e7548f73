/*
 * Callbacks that TouchGestureDetector calls for basic gestures. Results of the boolean methods
 * become onTouchEvent's return value.
 */
package com.cysaza.qditorproluno.data;

import android.view.MotionEvent;

public interface GestureListener {

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    
    boolean onDown(MotionEvent ev);

    void onShowPress(MotionEvent ev);

    boolean onSingleTapUp(MotionEvent ev);

    void onLongPress(MotionEvent ev);
}
