/*
 * A long press on the tudou button shows the question_remove_token confirm prompt with an
 * OptionTwoCallback as its listener; returning true consumes the press.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;

class TudouLongClickListener implements View.OnLongClickListener {

	final UploadDialog outer;

	TudouLongClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public boolean onLongClick(View v) {
		// 确认后移除授权令牌
		new ConfirmDialog(outer.context9, ResourceIds.question_remove_token, new OptionTwoCallback(this)).show();
		return true;

	}
}
