/*
 * Toggles the dialog's underline flag and mirrors it in the underline button's selected state. The
 * clip takes the flag only when the confirm listener runs.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class UnderlineClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        UnderlineClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            settingDialog.underlineOn = !settingDialog.underlineOn;
            settingDialog.underlineButton.setSelected(settingDialog.underlineOn);
        }
    }
