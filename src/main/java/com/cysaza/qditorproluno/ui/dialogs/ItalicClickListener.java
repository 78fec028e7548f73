/*
 * Toggles the dialog's italic flag and mirrors it in the italic button's selected state. The clip
 * takes the flag only when the confirm listener runs.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class ItalicClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        ItalicClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            settingDialog.italicOn = !settingDialog.italicOn;
            settingDialog.italicButton.setSelected(settingDialog.italicOn);
        }
    }
