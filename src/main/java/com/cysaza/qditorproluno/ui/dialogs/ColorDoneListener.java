/*
 * Reports the picker's current color to its listener on click, then cancels the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class ColorDoneListener implements View.OnClickListener {

	final ColorPickerDialog picker;

	ColorDoneListener(ColorPickerDialog dialog) {
		picker = dialog;
	}

	@Override
	public void onClick(View v) {
		// Opaque white equals -1, the value the no-color button sends, so white is reported as -2
		// instead.
		if (picker.getColor() == -1)
			picker.listener.onColorSelected(picker, -2);
		else
			picker.listener.onColorSelected(picker, picker.getColor());
		picker.cancel();
	}

}
