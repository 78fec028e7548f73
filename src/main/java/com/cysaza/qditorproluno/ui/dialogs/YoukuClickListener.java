/*
 * A click on the youku button goes to UploadDialog.onPlatformClick with platform id 1.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 优酷按钮的点击事件
 * 
 */
class YoukuClickListener implements View.OnClickListener {

	final UploadDialog outer;

	YoukuClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v) {
		outer.onPlatformClick(1);
	}
}
