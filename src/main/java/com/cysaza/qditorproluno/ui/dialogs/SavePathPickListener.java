/*
 * Builds the new export path from the chosen folder and name, always appending ".mp4", and
 * displays it; cancelling the picker leaves the path unchanged.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class SavePathPickListener implements FileSaveListener {
	final SavePathClickListener parentClickListener;
	SavePathPickListener(SavePathClickListener lst)
	{
		parentClickListener = lst;
	}

	@Override
	public void onFileSelected(FileSaveDialog dlg, String folder, String fileName) {
		folder += "/";
		parentClickListener.dialog.exportPath = folder + fileName + ".mp4";
		parentClickListener.dialog.savePathView.setText(parentClickListener.dialog.exportPath);
	}


	@Override
	public void onCancel(FileSaveDialog dialog) {		
	}
}
