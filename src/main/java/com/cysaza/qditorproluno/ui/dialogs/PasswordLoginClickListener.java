/*
 * Sends the dialog and the current username and password field text, as plain strings, to the
 * listener's login callback. Any checking is left to the listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class PasswordLoginClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordLoginClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onLogin(owner, owner.usernameField.getText()
				.toString(), owner.passwordField.getText().toString());
	}
}
