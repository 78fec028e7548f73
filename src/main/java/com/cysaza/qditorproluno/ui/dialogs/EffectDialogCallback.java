/*
 * Pair of callbacks a dialog uses to report that it was confirmed or cancelled.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface EffectDialogCallback {
	void onConfirm();

	void onCancel();
}
