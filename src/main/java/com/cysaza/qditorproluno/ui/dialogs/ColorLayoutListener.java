/*
 * Positions both picker cursors once, after the first layout gives the views their measured sizes,
 * then unregisters itself so later layouts don't move them.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.view.ViewTreeObserver;

class ColorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ColorPickerDialog picker;
	private final View decorView;

	ColorLayoutListener(ColorPickerDialog dialog, View view) {
		picker = dialog;
		decorView = view;
	}

	@Override
	public void onGlobalLayout() {
		picker.updateHueCursor();
		picker.updateSatBriCursor();
		decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
