/*
 * Lets the delete button clear the logo in the settings dialog's logo editor and empty its stored
 * path, so a later save stores an empty label.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final SettingDialog owner;

    DeleteClickListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.logoView.clearLogo();
        owner.logoView.logoPath = "";
    }

}
