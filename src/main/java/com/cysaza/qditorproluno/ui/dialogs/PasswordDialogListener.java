/*
 * Actions raised by the password dialog's buttons; login receives the raw entered text.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface PasswordDialogListener {
	void onLogin(PasswordDialog dlg, String username, String password);

	void onBuy(PasswordDialog dlg);

	void onBack(PasswordDialog dlg);
}
