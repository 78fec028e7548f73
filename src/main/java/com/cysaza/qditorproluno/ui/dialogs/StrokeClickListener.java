/*
 * Opens a color picker seeded with the dialog's current stroke color. The picked color comes back
 * through a StrokePickCallback that holds this listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class StrokeClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        StrokeClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            ColorPickerDialog dialog = new ColorPickerDialog(settingDialog.dialogContext, settingDialog.strokeColor, new StrokePickCallback(this));
            dialog.show();
        }
    }
