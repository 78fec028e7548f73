/*
 * Passes the Back click and the dialog to the listener; closing is left to the listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class PasswordBackClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordBackClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onBack(owner);
	}
}
