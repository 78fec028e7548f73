package com.cysaza.qditorproluno.ui.dialogs;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists every entry that is not hidden; the dialog filters files by extension afterwards.
 */
class OpenFileFilter implements FileFilter {
	final FileOpenDialog owner;

	OpenFileFilter(FileOpenDialog dialog) {
		owner = dialog;
	}

	@Override
	public boolean accept(File file) {
		return !file.isHidden();
	}
}
