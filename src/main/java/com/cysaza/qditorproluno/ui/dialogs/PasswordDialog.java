/*
 * Non-cancelable login dialog whose three buttons each get a small listener class that forwards to
 * one PasswordDialogListener. The login listener reads the two text fields at click time. The
 * dialog never closes itself, so the listener must dismiss it.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.EditText;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class PasswordDialog extends BaseDialog {
	PasswordDialogListener listener;
	EditText usernameField;
	EditText passwordField;

	public PasswordDialog(Context context, PasswordDialogListener listener) {
		super(context);
		// The layout must be set before setupButtons and findViewById, because both look up views
		// in it.
		setContentView(Layouts.dialog_password);
		// With this false, the back key and outside taps do not close the dialog.
		setCancelable(false);
		this.listener = listener;
		setupButtons();
		usernameField = (EditText) findViewById(ViewIds.username);
		passwordField = (EditText) findViewById(ViewIds.password);
	}

	private void setupButtons() {
		findViewById(ViewIds.btn_login).setOnClickListener(
				new PasswordLoginClickListener(this));
		findViewById(ViewIds.btn_buy).setOnClickListener(
				new PasswordBuyClickListener(this));
		findViewById(ViewIds.btnBack).setOnClickListener(
				new PasswordBackClickListener(this));
	}
}
