/*
 * Receives the entered project name together with the createMode flag the dialog was built with.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface ProjectNameListener {
	void onComplete(ProjectNameDialog dlg, boolean createMode, String text);

}
