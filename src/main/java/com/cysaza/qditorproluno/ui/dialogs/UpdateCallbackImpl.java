package com.cysaza.qditorproluno.ui.dialogs;

import com.cysaza.qditorproluno.upgrade.VersionInfo;

/**
 * Confirming starts downloading the item's downloadUrl, with its apkLength as the progress
 * maximum, in a new progress dialog. Cancelling does nothing.
 */
class UpdateCallbackImpl implements ConfirmListener {
    final SettingDialog owner;
    private final VersionInfo item;

    UpdateCallbackImpl(SettingDialog owner, VersionInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onConfirm(ConfirmDialog confirm) {
        ApkDownloadDialog downloadDialog = new ApkDownloadDialog(owner.context);
        downloadDialog.show();
        downloadDialog.startDownload(item.downloadUrl, item.apkLength);
    }

    @Override
    public void onCancel(ConfirmDialog confirm) {
    }
}
