package com.cysaza.qditorproluno.ui.dialogs;

import java.io.File;
import java.io.FileFilter;

/**
 * The save dialog's file filter: lists every entry that is not hidden; the dialog filters files
 * by extension afterwards.
 */
class EmptySizeListener implements FileFilter {
	final FileSaveDialog owner;

	EmptySizeListener(FileSaveDialog dialog) {
		owner = dialog;
	}

	@Override
	public boolean accept(File file) {
		return !file.isHidden();
	}
}
