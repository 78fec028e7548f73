/*
 * Runs a user check away from the UI thread. onPreExecute shows a ConnectProgressDialog, and
 * doInBackground passes the two stored strings to UpgradeManager.verifyUser. onPostExecute then
 * dismisses the dialog and gives the integer result, with the PasswordDialog, to
 * TrialManager.handleDialogResult.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.efs.BackgroundTask;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialog;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;

class ConnectTask extends BackgroundTask {
    private Activity activity;
    private PasswordDialog dialog;
    private String firstParam;
    private String secondParam;
    private ConnectProgressDialog progressDialog = null;

    public ConnectTask(Activity activity, PasswordDialog dialog, String firstParam, String secondParam) {
        this.activity = activity;
        this.dialog = dialog;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    protected Integer connectInBackground(Void... params) {
        return UpgradeManager.verifyUser(this.activity, this.firstParam, this.secondParam);
    }

    @Override // com.cysaza.qditorproluno.efs.BackgroundTask
    protected Object doInBackground(Object... params) {
        // The varargs params are ignored because the two strings come from the constructor.
        return connectInBackground();
    }

    @Override // com.cysaza.qditorproluno.efs.BackgroundTask
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ConnectProgressDialog(this, this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        // progressDialog stays null only if onPreExecute never ran.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The result is unboxed here, so verifyUser must return a non-null Integer or this line
        // throws.
        TrialManager.handleDialogResult(result.intValue(), this.dialog);
    }

    @Override // com.cysaza.qditorproluno.efs.BackgroundTask
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
