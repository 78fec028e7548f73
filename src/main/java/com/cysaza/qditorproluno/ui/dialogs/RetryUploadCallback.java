/*
 * Confirm handler for the upload-again prompt that onPlatformClick shows in state 4; confirming
 * runs uploadVideo again for the stored platform id, and cancelling does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

/**
 * 重复上传操作，继续上传数据
 * 
 */
class RetryUploadCallback implements ConfirmListener {

	final UploadDialog outer;
	private final int platform;

	RetryUploadCallback(UploadDialog uploadDialog, int platform_) {
		outer = uploadDialog;
		platform = platform_;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		outer.uploadVideo(platform);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {

	}
}
