/*
 * Shows a progress dialog the user cannot dismiss: cancel is turned off and the back key is
 * ignored, so only a dismiss call, like the one TrialCheckTask.handleResult makes, closes it.
 */
package com.cysaza.qditorproluno.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class WaitDialog extends ProgressDialog {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    private TrialCheckTask listener;

    public WaitDialog(TrialCheckTask owner, Context context,
            TrialCheckTask listener, String title, String msg) {
        super(context);
        setTitle(title);
        setMessage(msg);
        // Requested in the constructor, before the dialog is shown, because Android requires
        // window features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
    }
}
