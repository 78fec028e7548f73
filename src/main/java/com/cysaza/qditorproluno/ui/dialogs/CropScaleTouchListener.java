/*
 * Forwards every touch on the scale handle to CropDialog.onScaleTouch and consumes it, so move and
 * up events keep arriving.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class CropScaleTouchListener implements View.OnTouchListener {

	final CropDialog crop;

	CropScaleTouchListener(CropDialog crop) {
		this.crop = crop;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		crop.onScaleTouch(v, event);
		return true;
	}
}
