/*
 * Click handler that delegates entirely to RecordDialog.stopAndClose.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

// 取消录制，关闭对话框
class RecordDialogClickListener implements View.OnClickListener {
	final RecordDialog dialog;

	RecordDialogClickListener(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.stopAndClose();
	}

}
