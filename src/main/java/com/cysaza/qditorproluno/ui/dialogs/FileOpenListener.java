/*
 * Receives a file-open dialog's cancel, or its chosen file's directory and name.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface FileOpenListener {
	public void onCancel(FileOpenDialog dialog);
	public void onFileSelected(FileOpenDialog dialog, String fileDir, String fileName);
}
