/*
 * Closes the color picker on click, without calling its ColorPickerListener or reporting any
 * color.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class ColorCloseListener implements View.OnClickListener {

	final ColorPickerDialog picker;

	ColorCloseListener(ColorPickerDialog dialog) {
		picker = dialog;
	}

	@Override
	public void onClick(View v) {
		picker.cancel();
	}
}
