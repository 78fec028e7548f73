/*
 * Lets the undo button call the logo editor's updateDisplayRect through the dialog's logoView
 * field.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class UndoClickListener implements View.OnClickListener {
    final SettingDialog owner;

    UndoClickListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.logoView.updateDisplayRect();
    }

}
