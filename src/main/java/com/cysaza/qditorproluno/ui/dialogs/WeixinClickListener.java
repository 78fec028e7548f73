/*
 * Click on the weixin button: when uploader.isLocalVideoReady returns false, a weixin_not_install
 * toast is shown; otherwise the click goes to onPlatformClick with id 7.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

/**
 * Weixin按钮的点击事件
 * 
 */
class WeixinClickListener implements View.OnClickListener {

	final UploadDialog outer;

	WeixinClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v) {
		if (!UploadDialog.uploader.isLocalVideoReady()) {
			Toast.makeText(outer.context9, ResourceIds.weixin_not_install, Toast.LENGTH_SHORT).show();
		} else {
			outer.onPlatformClick(7);
		}
	}
}
