/*
 * Updates an ApkDownloadDialog from messages posted to this handler. Code 50 shows the download
 * error message, and code 7 carries the downloaded amount in arg1. All other codes only reach
 * super.handleMessage.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.ResourceIds;

class ProgressMessageHandler extends Handler{
	final ApkDownloadDialog owner;

	ProgressMessageHandler(ApkDownloadDialog _owner)
	{
		super();
		owner=_owner;
	}
	@Override
	public void handleMessage(Message msg) {

		switch(msg.what){
			case 50: {
				new MessageDialog(owner.context, ResourceIds.msg_apkdown_error, new ProgressErrorCallback(this)).show();
				
				break;
			}
		
			case 7: {
				// Example: arg1 500 with a maximum of 2000 gives 25.0%, the size text "500/2000"
				// and a bar progress of 500.
				float percent = (float) msg.arg1 / owner.progressBar.getMax() * 100;
	
				owner.progressText.setText(String.format("%.1f", percent) + "%");
				owner.sizeText.setText(String.format("%d", msg.arg1) + '/' + owner.progressBar.getMax());
				owner.progressBar.setProgress(msg.arg1);
			}
		}
		super.handleMessage(msg);
	}
}
