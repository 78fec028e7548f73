/*
 * Handles the upload dialog's Others button by asking the shared static uploader to share the
 * video; when shareVideo returns false, a short toast shows the assert_first_export_video string.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

/**
 * Others按钮的点击事件
 * 
 */
class OthersClickListener implements View.OnClickListener {

	final UploadDialog outer;

	OthersClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void onClick(View v) {
		if (!UploadDialog.uploader.shareVideo()) {
			String message1 = outer.context9.getResources().getString(ResourceIds.assert_first_export_video);
			Toast.makeText(outer.context9, message1, Toast.LENGTH_SHORT).show();
		}
	}
}
