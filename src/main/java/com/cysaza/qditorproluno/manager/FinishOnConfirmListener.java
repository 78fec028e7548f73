/*
 * Trial-message callback. onBuy leaves everything as it is, while onCancel finishes the stored
 * activity and ends that screen.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageListener;

class FinishOnConfirmListener implements TrialMessageListener {
    final MessageHandler owner;
    private final Activity activity;

    FinishOnConfirmListener(MessageHandler activityMessageHandler, Activity activity) {
        this.owner = activityMessageHandler;
        this.activity = activity;
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.TrialMessageListener
    public void onBuy(TrialMessageDialog dlg) {
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.TrialMessageListener
    public void onCancel(TrialMessageDialog dlg) {
        // Only the cancel path has an effect, and it does not dismiss the dialog itself.
        this.activity.finish();
    }
}
