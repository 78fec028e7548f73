/*
 * Lets the settings dialog's complete button save the chosen settings and close the dialog through
 * saveAndClose.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class CompleteClickListener implements View.OnClickListener {
    final SettingDialog owner;

    CompleteClickListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.saveAndClose();
    }
}
