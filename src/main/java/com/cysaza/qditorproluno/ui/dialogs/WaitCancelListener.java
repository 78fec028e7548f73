/*
 * Cancel button of ApkDownloadDialog: it sets the downloading flag, waits for downloadThread to
 * end, drops it, closes the dialog and calls callback.onDone when a callback is set.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 等待对话框消息监听器 Waiting dialog message listener
 * 
 */
class WaitCancelListener implements View.OnClickListener {

	final ApkDownloadDialog outer;

	WaitCancelListener(ApkDownloadDialog apkDownloadDialog) {
		outer = apkDownloadDialog;
	}

	@Override
	public void onClick(View v) {
		outer.downloading = true;
		try {
			// 等待下载线程结束
			while (outer.downloadThread.isAlive()) {
				// Polls every 10 ms, so the click returns only after the thread has ended; any
				// exception, such as an interruption, ends the wait early.
				Thread.sleep(10);
			}
		} catch (Exception e) {

		}
		outer.downloadThread = null;

		outer.cancel();
		if (outer.callback != null) {
			outer.callback.onDone();
		}
	}
}
