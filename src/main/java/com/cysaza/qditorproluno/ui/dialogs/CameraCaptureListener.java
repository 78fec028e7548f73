/*
 * Callbacks for the three capture choices in CameraCaptureDialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface CameraCaptureListener {
	void onPhoto(CameraCaptureDialog dialog);
	void onVideo(CameraCaptureDialog dialog);
	void onRecord(CameraCaptureDialog dialog);
}
