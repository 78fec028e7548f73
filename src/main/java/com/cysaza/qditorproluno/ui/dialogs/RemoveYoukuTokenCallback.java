/*
 * Confirm handler for the youku long-press prompt: confirming logs out platform 1 through the
 * owning UploadDialog, and cancelling does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class RemoveYoukuTokenCallback implements ConfirmListener {

	final YoukuLongClickListener listener;

	RemoveYoukuTokenCallback(YoukuLongClickListener youkuLongClickListener) {
		listener = youkuLongClickListener;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		listener.outer.cancelUpload(1);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {

	}
}
