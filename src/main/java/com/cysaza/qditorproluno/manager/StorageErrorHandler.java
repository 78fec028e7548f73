/*
 * Handles missing storage with a confirm dialog that cannot be cancelled by the back key.
 * Confirming starts a ConnectCheckTask to check again, and cancelling shuts the application down
 * and finishes the activity.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;

public class StorageErrorHandler {
    public static void showStorageError(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, ResourceIds.msg_storage_noexit, new StorageErrorListener(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    static void retryStorageCheck(Activity activity) {
        new ConnectCheckTask(activity).execute(new Void[0]);
    }

    static void exitApp(Activity activity) {
        // The application object must be a QditorApplication, or this cast throws.
        QditorApplication app = (QditorApplication) activity.getApplication();
        if (app != null) {
            // The application shuts down before the activity finishes; it is skipped when there
            // is no application.
            app.shutdown();
        }
        activity.finish();
    }
}
