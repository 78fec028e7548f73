/*
 * Opens a color picker seeded with the dialog's current back color. The picked color comes back
 * through a BackColorPickCallback that holds this listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class BackColorClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        BackColorClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            ColorPickerDialog dialog = new ColorPickerDialog(settingDialog.dialogContext, settingDialog.backColor, new BackColorPickCallback(this));
            dialog.show();
        }
    }
