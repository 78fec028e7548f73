/*
 * Password-dialog callbacks for the trial screen. Buy opens a payment page in a browser, login
 * passes the typed user and password to TrialManager.startTask, and back closes the dialog and
 * finishes the activity.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialog;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialogListener;

class TrialDialogListener implements PasswordDialogListener {
    final MessageHandler owner;
    private final Activity activity;

    TrialDialogListener(MessageHandler activityMessageHandler, Activity activity) {
        this.owner = activityMessageHandler;
        this.activity = activity;
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.PasswordDialogListener
    public void onBuy(PasswordDialog dlg) {
        try {
            // AppConfig.appKey, the ANDROID_ID set in initPaths, is appended without encoding as
            // the id value.
            String href = "http://www.videoeditor.example/arpay.php?act=pay&type=mobile&id=" + AppConfig.appKey;
            Intent intent = new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(href));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can open the page, the error is only logged and the dialog stays open.
            Logger.logError("TrialManager", "error", e);
        }
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.PasswordDialogListener
    public void onLogin(PasswordDialog dlg, String user, String pass) {
        TrialManager.startTask(this.activity, dlg, user, pass);
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.PasswordDialogListener
    public void onBack(PasswordDialog dlg) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // closing window.
        dlg.dismiss();
        this.activity.finish();
    }
}
