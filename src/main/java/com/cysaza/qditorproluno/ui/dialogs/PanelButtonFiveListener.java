/*
 * Forwards a click to the upload dialog as platform number 5, without any install check first.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class PanelButtonFiveListener implements View.OnClickListener {

    final UploadDialog outer;

    PanelButtonFiveListener(UploadDialog upload_dialog)
    {
        outer = upload_dialog;
    }
	@Override
	public void onClick(View v) {
        outer.onPlatformClick(5);
	}
}
