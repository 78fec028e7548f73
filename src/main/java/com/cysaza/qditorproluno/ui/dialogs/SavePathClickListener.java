/*
 * Opens a file-save picker in the folder of the export path, pre-filled with the current file name
 * minus ".mp4" and limited to the dialog's extension.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class SavePathClickListener implements android.view.View.OnClickListener {
	final ExportSizeDialog dialog;
	SavePathClickListener(ExportSizeDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		//get folder of path first
		int slash = dialog.exportPath.lastIndexOf("/");
		// exportPath must contain a slash; otherwise lastIndexOf returns -1 and substring throws.
		String folder = dialog.exportPath.substring(0, slash);		
		FileSaveDialog dlg = new FileSaveDialog(dialog.context2, folder, 
				new SavePathPickListener(this));
		dlg.showWithUrl(dialog.getNameFromPath(dialog.savePathView.getText().toString())
				, new String[]{dialog.extension});
	}	
};
