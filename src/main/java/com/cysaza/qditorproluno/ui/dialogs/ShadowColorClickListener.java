/*
 * Opens a color picker seeded with the dialog's current shadow color. The picked color comes back
 * through a ShadowColorPickCallback that holds this listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class ShadowColorClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        ShadowColorClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            ColorPickerDialog dialog = new ColorPickerDialog(settingDialog.dialogContext, settingDialog.shadowColor, new ShadowColorPickCallback(this));
            dialog.show();
        }
    }
