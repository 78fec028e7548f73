/*
 * A click on the xinlang button goes to UploadDialog.onPlatformClick with platform id 6.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 新浪微博按钮的点击事件
 * 
 */
class XinlangClickListener implements View.OnClickListener {

	final UploadDialog outer;

	XinlangClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v) {
		outer.onPlatformClick(6);
	}
}
