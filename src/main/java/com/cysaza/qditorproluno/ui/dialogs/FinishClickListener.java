/*
 * Finish button: stops a running export, tells the callback of dismissal once by clearing it, then
 * closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
	final ExportSizeDialog dialog;
	FinishClickListener(ExportSizeDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		if(dialog.exporting)
		{
			dialog.stopExport();
		}
		if(dialog.callback != null)
		{
			dialog.callback.onDismissed();
			dialog.callback = null;
		}
		dialog.cancel();
	}	
};
