/*
 * Routes the storage-error dialog's two buttons to StorageErrorHandler: confirm retries the check
 * and cancel exits the app.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmListener;

class StorageErrorListener implements ConfirmListener {
    private final Activity activity;

    StorageErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dlg) {
        StorageErrorHandler.retryStorageCheck(this.activity);
    }

    @Override
    public void onCancel(ConfirmDialog dlg) {
        // Cancelling leads to app shutdown, not just to closing the dialog.
        StorageErrorHandler.exitApp(this.activity);
    }
}
