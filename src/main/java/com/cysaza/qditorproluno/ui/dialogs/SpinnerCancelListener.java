/*
 * Cancel listener for UploadSpinnerDialog that does nothing when the dialog is cancelled.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.DialogInterface;

class SpinnerCancelListener implements DialogInterface.OnCancelListener {
	final UploadSpinnerDialog outer;

	SpinnerCancelListener(UploadSpinnerDialog spinnerDialog2)
	{
		outer=spinnerDialog2;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
