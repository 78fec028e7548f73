/*
 * On a long press, asks the remove-token question in a ConfirmDialog. Confirming hands over to
 * OptionFourCallback, which cancels upload 4.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;

class PanelLongPressFourListener implements View.OnLongClickListener {
	final UploadDialog outer;

    PanelLongPressFourListener(UploadDialog upload_dialog)
    {
        outer = upload_dialog;
    }
	@Override
	public boolean onLongClick(View v) {
		ConfirmDialog dialog = new ConfirmDialog(outer.context, ResourceIds.question_remove_token, new OptionFourCallback(this));
		dialog.show();
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}
}
