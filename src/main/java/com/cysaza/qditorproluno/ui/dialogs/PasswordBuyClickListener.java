/*
 * Passes the Buy click and the dialog to the listener; this class does not close the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class PasswordBuyClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordBuyClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onBuy(owner);
	}
}
