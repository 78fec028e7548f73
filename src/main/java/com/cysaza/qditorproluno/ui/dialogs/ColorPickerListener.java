package com.cysaza.qditorproluno.ui.dialogs;

/**
 * Receives the picker's result. A color of -1 means "no color"; the picker sends white as -2.
 */
public interface ColorPickerListener {
	/**
	 * called when the color selection is cancelled
	 */
	void onCancel(ColorPickerDialog colorpickerdialog);

	/**
	 * called when a choice is made
	 */
	void onColorSelected(ColorPickerDialog colorPickerDialog, int color);
}
