/*
 * Back button of UploadDialog; closing the dialog runs its onStop, which hides the progress
 * spinner.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 上传操作的返回按钮点击事件
 * 
 */
class UploadBackClickListener implements View.OnClickListener {

	final UploadDialog outer;

	UploadBackClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v2) {
		outer.cancel();
	}
}
