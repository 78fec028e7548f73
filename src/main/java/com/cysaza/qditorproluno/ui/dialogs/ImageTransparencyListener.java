/*
 * Notified after the transparency dialog has written the new opacity and closed.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface ImageTransparencyListener {
	void onConfirm(ImageTransparencyDialog dialog);
}
