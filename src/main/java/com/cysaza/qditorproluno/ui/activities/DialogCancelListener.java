/*
 * When the export dialog is cancelled, clears the activity's exportDialog reference so the
 * activity no longer holds the dismissed dialog.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final EditActivity activity;

    DialogCancelListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.exportDialog = null;
    }
}
