/*
 * Lets the back button cancel the settings dialog without calling saveAndClose, so choices are not
 * stored.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingDialog owner;

    SettingBackClickListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.cancel();
    }
}
