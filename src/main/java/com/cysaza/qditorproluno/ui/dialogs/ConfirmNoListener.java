/*
 * On click, reports cancellation to the dialog's ConfirmListener, then cancels the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class ConfirmNoListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmNoListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.listener.onCancel(dialog);
		this.dialog.cancel();
	}
}
