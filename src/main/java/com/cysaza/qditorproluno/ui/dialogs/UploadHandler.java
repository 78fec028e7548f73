/*
 * Handles messages posted to UploadDialog.handler: depending on msg.what, it repaints platform
 * buttons, shows toasts and hides the progress spinner. Error cases read their text from the data
 * Bundle under "error_msg", and 107 reads a platform id from arg1.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

/**
 * 上传对话框消息处理器 Upload Dialog Box message processor
 * 
 */
class UploadHandler extends Handler {

	final UploadDialog outer;

	UploadHandler(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		String err;
		int code;
		Bundle b = msg.getData();
		// 101 and 200 repaint the buttons (101 also hides the spinner), 102 only hides the
		// spinner, 103 and 105 toast success then repaint and hide, 104 and 106 toast the error
		// text and hide, and 107 and 108 report authorization success or failure.
		switch (msg.what) {
		case 101:
			outer.updateButtonBackgrounds();
			outer.progress.hideIfShowing();
			break;
		case 102:
			outer.progress.hideIfShowing();
			break;
		case 103: {
			// show toast
			String msg2 = outer.context9.getResources().getString(ResourceIds.assert_video_upload_success);
			Toast.makeText(outer.context9, msg2, Toast.LENGTH_SHORT).show();
			outer.updateButtonBackgrounds();
			// hide progress dialog
			outer.progress.hideIfShowing();
			break;
		}
		case 104: {
			// show toast
			err = b.getString("error_msg");
			Toast.makeText(outer.context9, err, Toast.LENGTH_SHORT).show();
			// hide progress dialog
			outer.progress.hideIfShowing();
			break;
		}
		case 105: {
			// show toast
			String msg2 = outer.context9.getResources().getString(ResourceIds.assert_url_upload_success);
			Toast.makeText(outer.context9, msg2, Toast.LENGTH_SHORT).show();
			outer.updateButtonBackgrounds();
			// hide progress dialog
			outer.progress.hideIfShowing();
			break;
		}
		case 106: {
			// show toast
			err = b.getString("error_msg");
			Toast.makeText(outer.context9, err, Toast.LENGTH_SHORT).show();
			// hide progress dialog
			outer.progress.hideIfShowing();
			break;
		}
		case 107: {
			outer.updateButtonBackgrounds();
			code = msg.arg1;
			String msg2 = outer.context9.getResources().getString(ResourceIds.assert_auth_success);
			Toast.makeText(outer.context9, msg2, Toast.LENGTH_SHORT).show();
			// After the success toast, the click is replayed for platform arg1, so the action for
			// its new state follows without another tap.
			outer.onPlatformClick(code);
			break;
		}
		case 108:
			err = b.getString("error_msg");
			String msg2 = outer.context9.getResources().getString(ResourceIds.assert_auth_fail);
			// The toast joins the assert_auth_fail string, a space and the error_msg value; the
			// spinner is left as it is.
			Toast.makeText(outer.context9, msg2 + " " + err, Toast.LENGTH_SHORT).show();
			break;
		case 200:
			outer.updateButtonBackgrounds();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
