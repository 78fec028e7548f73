/*
 * Opens a fresh SettingDialog on click, but only when RenderUtil.allowClick permits it. Playback
 * is stopped first. Any dialog already held in clipDialog is dismissed before it is replaced, so
 * the previous one does not stay open under the new one.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.ui.dialogs.SettingDialog;

class ShareDialogClickListener implements View.OnClickListener {
    final EditActivity activity;

    ShareDialogClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RenderUtil.allowClick()) {
            QditorApplication.cPlayer.stop();

            if (activity.clipDialog != null) {
                activity.clipDialog.dismiss();
            }
            activity.clipDialog = null;
            activity.clipDialog = new SettingDialog(activity, false);
            activity.clipDialog.show();
        }
    }
}
