/*
 * On a long press, asks the remove-token question in a ConfirmDialog. Confirming hands over to
 * OptionThreeCallback, which cancels upload 3.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;

class PanelLongPressThreeListener implements View.OnLongClickListener {
	final UploadDialog outer;

    PanelLongPressThreeListener(UploadDialog upload_dialog)
    {
        outer = upload_dialog;
    }
	@Override
	public boolean onLongClick(View v) {
		ConfirmDialog dialog = new ConfirmDialog(outer.context, ResourceIds.question_remove_token, new OptionThreeCallback(this));
		dialog.show();
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}	
}
