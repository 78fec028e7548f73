package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class MessageDialogOkListener implements android.view.View.OnClickListener {
	final MessageDialog dialog;
	MessageDialogOkListener(MessageDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		// The dialog is closed before onSelected runs. With a null listener the click only closes
		// it.
		dialog.cancel();
		if(dialog.listener != null)
		{
			dialog.listener.onSelected(dialog);
		}
	}	
};
