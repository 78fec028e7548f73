/*
 * Once the share is confirmed, opens an UploadDialog with the player activity's project path,
 * export file name and upload info, read at confirmation time.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.ShareConfirmCallback;
import com.cysaza.qditorproluno.ui.dialogs.UploadDialog;

class PlayerSaveCallback implements ShareConfirmCallback {
    PlayerSaveCallback(PlayerSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        new UploadDialog(owner.activity, owner.activity.projectPath, owner.activity.exportFileName, owner.activity.uploadInfo).show();
    }

    final PlayerSaveClickListener owner;
}
