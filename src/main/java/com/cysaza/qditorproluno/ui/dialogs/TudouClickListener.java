/*
 * A click on the tudou button goes to UploadDialog.onPlatformClick with platform id 2.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 土豆按钮的点击事件
 * 
 */
class TudouClickListener implements View.OnClickListener {

	final UploadDialog outer;

	TudouClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v) {
		outer.onPlatformClick(2);
	}
}
