/*
 * Cancels the combo popup when the view it is attached to is clicked.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.View;
import android.view.View.OnClickListener;

class ComboPopupCancelListener implements OnClickListener {

	final ComboPopup dialog;
	
	ComboPopupCancelListener(ComboPopup dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
