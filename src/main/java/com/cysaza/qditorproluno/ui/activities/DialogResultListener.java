/*
 * Handles a ConfirmDialog's answer: confirming opens the project-name dialog through
 * showProjectNameDialog(true), while cancelling finishes the activity at once.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmListener;

class DialogResultListener implements ConfirmListener {
    final EditActivity activity;

    DialogResultListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        activity.showProjectNameDialog(true);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        activity.finish();
    }
}
