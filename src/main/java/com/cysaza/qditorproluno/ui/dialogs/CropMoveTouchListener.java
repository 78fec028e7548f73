/*
 * Forwards every touch on the crop box to CropDialog.onMoveTouch and consumes it, so move events
 * keep arriving.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class CropMoveTouchListener implements View.OnTouchListener {

	final CropDialog crop;

	CropMoveTouchListener(CropDialog crop) {
		this.crop = crop;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		crop.onMoveTouch(v, event);
		return true;
	}
}
