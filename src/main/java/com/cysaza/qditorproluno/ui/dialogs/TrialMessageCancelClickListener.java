/*
 * Cancel button of TrialMessageDialog: it closes the dialog first, then calls onCancel with that
 * dialog when a TrialMessageListener was supplied.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * Cancel按钮点击监听器 Cancel button click listener
 * 
 */
class TrialMessageCancelClickListener implements View.OnClickListener {

	final TrialMessageDialog outer;

	TrialMessageCancelClickListener(TrialMessageDialog trialMessageDialog) {
		outer = trialMessageDialog;
	}

	@Override
	public void onClick(View v) {
		outer.cancel();// 取消对话框
		
		if (outer.listener != null) {
			outer.listener.onCancel(outer);
		}
	}
}
