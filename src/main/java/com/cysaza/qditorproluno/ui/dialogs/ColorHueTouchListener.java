/*
 * Maps a vertical touch on the hue strip to a hue and stores it in the picker. It then refreshes
 * the saturation/brightness pad, the hue cursor and the new-color preview. Returning true consumes
 * the touch.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class ColorHueTouchListener implements View.OnTouchListener {

	final ColorPickerDialog picker;

	ColorHueTouchListener(ColorPickerDialog dialog) {
		picker = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			float y = event.getY();
			if (y < 0.0F) {
				y = 0.0F;
			}
			if (y > picker.hueView.getMeasuredHeight()) {
				y = picker.hueView.getMeasuredHeight() - 0.001F;
			}
			// Hue falls linearly from 360 at the top to near 0 at the bottom: with height 300,
			// y=75 gives 360 - 75 * 1.2 = 270.
			float hue = 360.0F - y * (360.0F / picker.hueView.getMeasuredHeight());
			// A touch at y=0 gives 360, which is stored as the equivalent hue 0.
			if (hue == 360.0F) {
				hue = 0.0F;
			}
			picker.setHue(hue);
			picker.satBriPad.setHue(picker.getHue());
			picker.updateHueCursor();
			picker.newColorView.setColor(picker.getColor());
			return true;
		} else {
			return false;
		}
	}
}
