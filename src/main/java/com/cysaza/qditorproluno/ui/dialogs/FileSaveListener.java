/*
 * Receives a file-save dialog's cancel, or its chosen directory and file name.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface FileSaveListener {
	public void onCancel(FileSaveDialog dialog);
	public void onFileSelected(FileSaveDialog dialog, String fileDir, String fileName);
}
