/*
 * Answers the overwrite prompt for an existing export file. Confirming removes the file's old
 * media-store row, if one was found, then registers the path and starts exporting. Cancelling
 * tells the callback of dismissal and clears it.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.provider.MediaStore;

class ExportOverwriteCallback implements ConfirmListener {
	final ExportSizeDialog dialog;
	private final boolean deleteExisting;
	private final String[] idColumn;
	private final long mediaId;
	ExportOverwriteCallback(ExportSizeDialog dlg, boolean existing,
				String id[], long found)
	{
		dialog = dlg;
		deleteExisting = existing;
		idColumn = id;
		mediaId = found;
	}
	@Override
	public void onConfirm(ConfirmDialog dialog2) {
		if(deleteExisting)
		{
			// The where clause is the id column equal to the found id, for example "_id=42".
			dialog.context2.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					idColumn[0] + "=" + mediaId, null);
		}
		dialog.saveToMediaStore(dialog.exportPath);
	}
	@Override
	public void onCancel(ConfirmDialog dialog2) {
		if(dialog.callback != null)
		{
			dialog.callback.onDismissed();
			dialog.callback = null;
		}
	}
}
