/*
 * Confirm handler for the tengxun long-press prompt: confirming logs out platform 5 through the
 * owning UploadDialog, and cancelling does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class RemoveTengxunTokenCallback implements ConfirmListener {

	final TengxunLongClickListener listener;

	RemoveTengxunTokenCallback(TengxunLongClickListener tengxunLongClickListener) {
		listener = tengxunLongClickListener;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		listener.outer.cancelUpload(5);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {

	}
}
