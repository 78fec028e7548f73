/*
 * Turns messages posted to this handler into dialogs and short toasts, picking the dialog and its
 * text from msg.what and, for some codes, from arg1 or the message's data bundle. Each dialog gets
 * a listener built from this handler and the activity, so the dialog's reply can reach both.
 * Handler's no-argument constructor binds the handler to the looper of the thread that builds it,
 * and handleMessage runs on that thread.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.upgrade.VersionInfo;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialog;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;

class MessageHandler extends Handler {

    /**
     * Context for every dialog and toast, and also handed to each listener.
     */
    private final Activity activity;

    MessageHandler(Activity ownerActivity) {
        this.activity = ownerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                // arg1 carries the resource id of the message to show.
                MessageDialog dialog = new MessageDialog(activity, msg.arg1,
                        new FinishActivityListener(this, activity));
                dialog.show();
                break;
            case 21:
                // An arg1 of 1 selects the invalid-device text; any other value keeps the
                // time-expired text.
                int ressId = ResourceIds.msg_time_expired;
                if (msg.arg1 == 1) {
                    ressId = ResourceIds.msg_invalid_device;
                }
                TrialMessageDialog trialDialog = new TrialMessageDialog(activity,
                        ressId, new FinishOnConfirmListener(this, activity));
                // Not cancelable, so the back key can't dismiss it and the user has to answer
                // through the dialog itself.
                trialDialog.setCancelable(false);
                trialDialog.show();
                break;
            case 44:
                PasswordDialog pwdDialog = new PasswordDialog(activity,
                        new TrialDialogListener(this, activity));
                pwdDialog.show();
                break;
            case 45:
                Toast.makeText(activity, ResourceIds.msg_invalid_pwd,
                        Toast.LENGTH_SHORT).show();
                break;
            case 46:
                MessageDialog unexpiredDialog = new MessageDialog(activity,
                        ResourceIds.msg_repay,
                        new FinishActivityOnCloseListener(this, activity));
                unexpiredDialog.show();
                break;
            case 52:
                Toast.makeText(activity, ResourceIds.msg_not_payed_yet,
                        Toast.LENGTH_SHORT).show();
                break;
            case 25:
                Bundle data = msg.getData();
                // The sender must put a VersionInfo under "versioninfo"; a missing entry leaves
                // info null, and the next line then throws.
                final VersionInfo info = (VersionInfo) data.getSerializable("versioninfo");
                ConfirmDialog ug_dialog = new ConfirmDialog(activity, info.description,
                        new ShowInfoDialogListener(this, activity, info));
                ug_dialog.setCancelable(false);
                ug_dialog.show();
                break;
            default:
                break;
        }
        // The default Handler behaviour runs for every code, whether handled above or not.
        super.handleMessage(msg);
    }
}
