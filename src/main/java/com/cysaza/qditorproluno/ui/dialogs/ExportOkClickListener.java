/*
 * Handles the export button. When the saving flag is set, it refuses projects longer than 30000 ms
 * and heights of 720 or more. In each refusal it closes the dialog and either shows a trial
 * message or passes the same message id to the callback. Otherwise it hands over to
 * checkAndExport.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;

class ExportOkClickListener implements android.view.View.OnClickListener {
    final ExportSizeDialog dialog;
    ExportOkClickListener(ExportSizeDialog dlg) {
        dialog = dlg;
    }
    @Override
    public void onClick(View v) {
        if (AppConfig.isSaving)
        {
            if (QditorApplication.dataManager.getTotalDuration() > 30000L)
            {
                dialog.cancel();
                if(dialog.callback == null)
                {
                    TrialMessageDialog msg = new TrialMessageDialog(dialog.context2,ResourceIds.msg_trial_timeout);
                    msg.show();
                }
                else
                {
                    dialog.callback.onError(ResourceIds.msg_trial_timeout);
                    // Clearing the callback keeps the dialog's later null-checked notifications,
                    // such as onDismissed, from reaching it after this error.
                    dialog.callback = null;
                }
                return;
            }
            // Height follows the picked resolution: 960x720 and 1280x720 are refused here, while
            // 720x540 passes.
            if (dialog.height >= 720)
            {
                dialog.cancel();
                if(dialog.callback == null)
                {
                    TrialMessageDialog msg2 = new TrialMessageDialog(dialog.context2,ResourceIds.msg_trial_highscreen);
                    msg2.show();
                }
                else
                {
                    dialog.callback.onError(ResourceIds.msg_trial_highscreen);
                    dialog.callback = null;
                }
                return;
            }
        }
        dialog.checkAndExport();
    }
};
