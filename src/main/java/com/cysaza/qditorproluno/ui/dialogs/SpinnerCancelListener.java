package com.cysaza.qditorproluno.ui.dialogs;

import android.content.DialogInterface;

class SpinnerCancelListener implements DialogInterface.OnCancelListener {
	final SpinnerDialog2 outer;

	SpinnerCancelListener(SpinnerDialog2 spinnerDialog2)
	{
		outer=spinnerDialog2;
	}
	/**
	 * Does nothing, even when cancel() is called from code.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
