/*
 * Sharing proceeds only when there is a network connection and an existing export. Without a
 * network it shows a toast and leaves the dialog open. With a network but no file at exportPath,
 * it shows a notice, opens the export dialog and cancels. Otherwise it cancels and calls onConfirm
 * if a callback is set.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.widget.Toast;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;

// 分享到，配置共享对话框
class ShareListener implements View.OnClickListener {
    final SaveDialog dialog;

    ShareListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (RenderUtil.isNetworkConnected(dialog.getContext())) {
            if (!StorageUtil.fileExists(dialog.exportPath)) {
                String stringShareInfo = dialog.context5
                        .getResources()
                        .getString(
                                com.cysaza.qditorproluno.ResourceIds.assert_first_export_video);
                Toast.makeText(dialog.context5, stringShareInfo,
                        Toast.LENGTH_SHORT).show();

                // This is the same export dialog as the save-video button, so sharing first
                // produces the file it needs.
                new ExportSizeDialog(dialog.context5, dialog.projectName,
                        true).show();
                dialog.cancel();
            } else {
                // Cancel runs before onConfirm, so the callback starts with this dialog already
                // closing.
                dialog.cancel();

                if (dialog.callback != null) {
                    dialog.callback.onConfirm();
                }
            }
        } else {

            // There is no cancel on this branch, so the dialog stays open for another try.
            Toast.makeText(
                    dialog.context5,
                    dialog.context5
                            .getResources()
                            .getString(
                                    com.cysaza.qditorproluno.ResourceIds.msg_not_valid_network),
                    Toast.LENGTH_SHORT).show();

        }

    }

}
