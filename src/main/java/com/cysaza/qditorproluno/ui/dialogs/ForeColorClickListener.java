/*
 * Opens a color picker seeded with the dialog's current text color. The picked color comes back
 * through a ForeColorPickCallback that holds this listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class ForeColorClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        ForeColorClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            ColorPickerDialog dialog = new ColorPickerDialog(settingDialog.dialogContext, settingDialog.forecolor, new ForeColorPickCallback(this));
            dialog.show();
        }
    }
