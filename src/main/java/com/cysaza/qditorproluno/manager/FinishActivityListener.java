/*
 * Dialog selection callback that finishes the stored activity whenever a selection is reported.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.SelectionListener;

class FinishActivityListener implements SelectionListener {
    final MessageHandler owner;
    private final Activity activity;

    FinishActivityListener(MessageHandler activityMessageHandler, Activity activity) {
        this.owner = activityMessageHandler;
        this.activity = activity;
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.SelectionListener
    public void onSelected(MessageDialog dlg) {
        // Finishing the activity is the only effect; the dialog itself is not dismissed here.
        this.activity.finish();
    }
}
