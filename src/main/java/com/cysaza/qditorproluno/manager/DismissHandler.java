/*
 * Exits the app via StorageErrorHandler.exitApp with the owning task's activity once the download
 * dialog reports done.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.ui.dialogs.DoneCallback;

class DismissHandler implements DoneCallback {
	final ConnectCheckTask owner;

	DismissHandler(ConnectCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		StorageErrorHandler.exitApp(owner.activity);
	}
}
