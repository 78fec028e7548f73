/*
 * Confirm handler for the xinlang long-press prompt: confirming logs out platform 6 through the
 * owning UploadDialog, and cancelling does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class RemoveXinlangTokenCallback implements ConfirmListener {

	final XinlangLongClickListener listener;

	RemoveXinlangTokenCallback(XinlangLongClickListener xinlangLongClickListener) {
		listener = xinlangLongClickListener;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		listener.outer.cancelUpload(6);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {

	}
}
