/*
 * Notifies the caller once the downloaded package has been handed to the installer.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface DoneCallback {
	void onDone();
}
