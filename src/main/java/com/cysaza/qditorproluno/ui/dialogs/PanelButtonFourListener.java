/*
 * Forwards a click to the upload dialog as platform number 4, without any install check.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class PanelButtonFourListener implements View.OnClickListener {

    final UploadDialog outer;

    PanelButtonFourListener(UploadDialog upload_dialog)
    {
        outer = upload_dialog;
    }
	@Override
	public void onClick(View v) {
		outer.onPlatformClick(4);
	}
}
