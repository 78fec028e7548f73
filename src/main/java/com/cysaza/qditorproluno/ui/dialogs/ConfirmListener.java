package com.cysaza.qditorproluno.ui.dialogs;

/**
 * callback for generic confirm/no dialog
 */
public interface ConfirmListener {
	/**
	 * Exactly one of these is called per button press. The dialog closes after the call returns.
	 */
	void onConfirm(ConfirmDialog dialog);
	void onCancel(ConfirmDialog dialog);
}
