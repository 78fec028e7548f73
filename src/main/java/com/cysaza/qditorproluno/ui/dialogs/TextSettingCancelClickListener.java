/*
 * Back button handler that unbinds the clip before closing. The dialog ends without writing any
 * edits, and the clip keeps its values.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class TextSettingCancelClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;

        TextSettingCancelClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            settingDialog.effect = null;
            settingDialog.cancel();
        }
    }
