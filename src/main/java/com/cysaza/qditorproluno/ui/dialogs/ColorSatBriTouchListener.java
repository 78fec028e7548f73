/*
 * Turns a touch on the pad into saturation from x and brightness from y, each clamped to the pad's
 * measured size. It stores both values in the picker, then refreshes its cursor and the new-color
 * preview.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class ColorSatBriTouchListener implements View.OnTouchListener {

	final ColorPickerDialog picker;

	ColorSatBriTouchListener(ColorPickerDialog dialog) {
		picker = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE
				|| e.getAction() == MotionEvent.ACTION_DOWN
				|| e.getAction() == MotionEvent.ACTION_UP) {
			float x = e.getX();
			float y = e.getY();
			if (x < 0.0F) {
				x = 0.0F;
			}
			if (x > picker.satBriPad.getMeasuredWidth()) {
				x = picker.satBriPad.getMeasuredWidth();
			}
			if (y < 0.0F) {
				y = 0.0F;
			}
			if (y > picker.satBriPad.getMeasuredHeight()) {
				y = picker.satBriPad.getMeasuredHeight();
			}

			// Saturation is x/width and brightness is 1 - y/height: on a 200x100 pad, x=50 and
			// y=25 give 0.25 and 0.75.
			float a = 1.0F / picker.satBriPad.getMeasuredWidth();
			float b = 1.0F / picker.satBriPad.getMeasuredHeight();
			picker.setSaturation(x * a);
			picker.setBrightness(1.0F - y * b);
			picker.updateSatBriCursor();
			picker.newColorView.setColor(picker.getColor());
			return true;
		} else {
			return false;
		}

	}
}
