/*
 * ImageButton that turns drags into relative-move messages for the handler given to setHandler. On
 * down it records raw screen coordinates. On every third move, and on up or outside, it sends a
 * message with what 6 and arg1 and arg2 holding the x and y offset since the last report, then
 * resets the reference point. Raw coordinates are screen based, so the offsets do not change as
 * the view itself moves.
 */
package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class DialogTitleLayout extends ImageButton {

	/**
	 * moveCount counts move events since the last report; downX and downY are the last reported
	 * raw position.
	 */
	private int moveCount, downX, downY;

	private Handler handler = null;

	public DialogTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		downX = 0;
		downY = 0;
		moveCount = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			moveCount = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.arg1 = (int) event.getRawX() - downX;
				msg.arg2 = (int) event.getRawY() - downY;

				handler.sendMessage(msg);
			}
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Report the drag offset only on every third move event
			moveCount++;
			// Example: down at x 100, third move at x 130 sends arg1 30 and sets the reference to
			// 130.
			if (moveCount % 3 == 0) {
				moveCount = 0;
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.arg1 = (int) event.getRawX() - downX;
					msg.arg2 = (int) event.getRawY() - downY;

					handler.sendMessage(msg);
				}
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
			}
			break;
		}
		// Normal ImageButton handling still runs, so clicks and pressed state keep working.
		return super.onTouchEvent(event);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
