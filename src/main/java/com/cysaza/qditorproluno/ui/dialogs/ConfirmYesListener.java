/*
 * On click, reports confirmation to the dialog's ConfirmListener, then dismisses rather than
 * cancels the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class ConfirmYesListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmYesListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.listener.onConfirm(dialog);
		this.dialog.dismiss();
	}
}
