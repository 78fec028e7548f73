/*
 * A long press on the xinlang button asks for confirmation with question_remove_token; confirming
 * logs out platform 6, and returning true consumes the press.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;

class XinlangLongClickListener implements View.OnLongClickListener {

	final UploadDialog outer;

	XinlangLongClickListener(UploadDialog uploadDialog) {
		outer = uploadDialog;
	}

	@Override
	public boolean onLongClick(View v) {
		new ConfirmDialog(outer.context9, ResourceIds.question_remove_token, new RemoveXinlangTokenCallback(this)).show();
		return true;
	}
}
