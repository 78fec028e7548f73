package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/** This class is internal for implementation purposes. Do not use. */
class DialogButtonListener implements View.OnClickListener {
    final CropRatioDialog dialog;
    DialogButtonListener(CropRatioDialog dlg)
    {
        dialog = dlg;
    }
	@Override
	public void onClick(View v) {
		// Closes this dialog before passing the same click on to dialog.crop, so the dialog is
		// already gone when that runs.
		dialog.cancel();
		dialog.crop.onClick(v);
	}	
};
