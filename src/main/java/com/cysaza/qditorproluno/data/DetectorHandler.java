/*
 * Receives the delayed timer messages that a TouchGestureDetector posts and acts on them by
 * reading and writing the detector's package-visible fields.
 */
package com.cysaza.qditorproluno.data;

import android.os.Handler;
import android.os.Message;

class DetectorHandler extends Handler {
	final TouchGestureDetector detector;
	
	/**
	 * Delivers timer messages on the given handler's looper. The no-argument form binds to the
	 * current thread's looper.
	 */
	DetectorHandler (TouchGestureDetector detector, Handler handler) {
		super(handler.getLooper());
		this.detector = detector;
	}
	DetectorHandler (TouchGestureDetector detector) {
		super();
		this.detector = detector;
	}
	@Override
	public void handleMessage(Message message) {
		// Message 1 reports show press and LONGPRESS dispatches the long press. TAP confirms a
		// single tap at once if the finger is already up; otherwise it sets tapPending so that
		// ACTION_UP confirms the tap on lift.
		switch (message.what) {
        case 1:
            detector.listener.onShowPress(detector.currentDown);
            break;
        case TouchGestureDetector.LONGPRESS:
        	detector.dispatchLongPress();
            break;
        case TouchGestureDetector.TAP:
        	if (detector.tapListener != null) {
        		if (!detector.pressed) {
        			detector.tapListener.onSingleTapConfirmed(detector.currentDown);
        		} else {
        			detector.tapPending = true;
        		}
        	}
        	break;
        default:
        	throw new RuntimeException("Unknown message " + message);
		}
	}
}
