/*
 * Exits the app via StorageErrorHandler.exitApp, using the owning task's activity, when any choice
 * is made in the error message dialog.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.SelectionListener;

class ErrorDialogHandler implements SelectionListener {
	final ConnectCheckTask owner;

	ErrorDialogHandler(ConnectCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(MessageDialog dialog) {
		StorageErrorHandler.exitApp(owner.activity);
	}
}
