package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

    class CancelClickListener2 implements View.OnClickListener {
        final TextSettingDialog settingDialog;

        CancelClickListener2(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            // Pending edits are discarded and the bound clip keeps its values.
            settingDialog.effect = null;
            settingDialog.cancel();
        }
    }
