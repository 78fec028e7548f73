/*
 * SaveDialog callback created by ExportClickListener; once the user confirms the save, it opens
 * the activity's export dialog.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.ShareConfirmCallback;

class ExportCallback implements ShareConfirmCallback {
    final ExportClickListener owner;

    ExportCallback(ExportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.activity.showExportDialog();
    }
}
