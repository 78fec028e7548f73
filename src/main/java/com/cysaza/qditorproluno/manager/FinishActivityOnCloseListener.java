/*
 * Dialog selection callback that closes the screen: any reported selection finishes the stored
 * activity.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.SelectionListener;

class FinishActivityOnCloseListener implements SelectionListener {
    final MessageHandler owner;
    private final Activity activity;

    FinishActivityOnCloseListener(MessageHandler activityMessageHandler, Activity activity) {
        this.owner = activityMessageHandler;
        this.activity = activity;
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.SelectionListener
    public void onSelected(MessageDialog dlg) {
        // The activity is finished no matter which choice the dialog reports.
        this.activity.finish();
    }
}
