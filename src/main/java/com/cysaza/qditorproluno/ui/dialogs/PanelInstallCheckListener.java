/*
 * Handles a click for platform 3. When BundleUtils.isQQInstalled returns false, it shows a long
 * toast asking the user to install the app. Otherwise it forwards the click to the upload dialog
 * as platform 3.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;

class PanelInstallCheckListener implements View.OnClickListener {
    final UploadDialog outer;

    PanelInstallCheckListener(UploadDialog upload_dialog)
    {
        outer = upload_dialog;
    }
    
	@Override
	public void onClick(View v) {
		if(!BundleUtils.isQQInstalled(outer.context)) {
			Toast.makeText(outer.context, ResourceIds.msg_install_qqapk, Toast.LENGTH_LONG).show();
		}
		else {
			outer.onPlatformClick(3);
		}
	}
}
