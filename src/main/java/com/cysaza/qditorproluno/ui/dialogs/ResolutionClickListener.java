package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

//This class is internal for implementation purposes. Do not use.
class ResolutionClickListener implements android.view.View.OnClickListener {
	final ExportSizeDialog dialog;
	ResolutionClickListener(ExportSizeDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		// The spinner opens on the current index, and the chosen row is applied by
		// ResolutionSelectListener.
		SpinnerDialog dlg = new SpinnerDialog(dialog.context2, dialog.resolutionIndex,
				dialog.resolutions, new ResolutionSelectListener(this));
		dlg.show();
	}
}
