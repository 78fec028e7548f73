/*
 * Reports export outcomes: finished path, save started, error resource id, or dismissal without
 * export.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface ExportCallback {
	public void onExported(String path);
	public void onSaved();
	public void onError(int errorResId);
	public void onDismissed();	
}
