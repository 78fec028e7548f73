/*
 * Toggles the dialog's bold flag and mirrors it in the bold button's selected state. The clip
 * takes the flag only when the confirm listener runs.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class BoldClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        BoldClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            settingDialog.boldOn = !settingDialog.boldOn;
            settingDialog.boldButton.setSelected(settingDialog.boldOn);
        }
    }
