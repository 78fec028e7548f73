/*
 * Keeps the settings dialog in step with the check box: the state is passed to setShowKeditorLogo,
 * and the open and delete buttons are disabled while checked and enabled when cleared.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.widget.CompoundButton;

class UseFlagListener implements CompoundButton.OnCheckedChangeListener {
    final SettingDialog owner;

    UseFlagListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {

        owner.logoView.setShowKeditorLogo(checked);

        owner.openButton.setEnabled(!checked);
        owner.deleteButton.setEnabled(!checked);
    }
}
