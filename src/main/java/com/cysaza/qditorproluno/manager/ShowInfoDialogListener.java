/*
 * Confirm-dialog callback for an upgrade offer. Confirming opens an ApkDownloadDialog and starts
 * the download described by the stored VersionInfo; cancelling does nothing.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;

import com.cysaza.qditorproluno.ui.dialogs.ApkDownloadDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmListener;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

/**
 * Upgrade prompt callback. The VersionInfo supplies the download URL and APK length used on confirm.
 */
class ShowInfoDialogListener implements ConfirmListener {
    final MessageHandler owner;
    private final Activity activity;
    private final VersionInfo dialogInfo;

    ShowInfoDialogListener(MessageHandler activityMessageHandler, Activity activity, VersionInfo versionInfo) {
        this.owner = activityMessageHandler;
        this.activity = activity;
        this.dialogInfo = versionInfo;
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.ConfirmListener
    public void onConfirm(ConfirmDialog dlg) {
        ApkDownloadDialog dialog = new ApkDownloadDialog(this.activity);
        // The dialog is shown before the download starts, so it is already on screen when the
        // transfer begins.
        dialog.show();
        dialog.startDownload(this.dialogInfo.downloadUrl, this.dialogInfo.apkLength);
    }

    @Override // com.cysaza.qditorproluno.ui.dialogs.ConfirmListener
    public void onCancel(ConfirmDialog dlg) {
    }
}
