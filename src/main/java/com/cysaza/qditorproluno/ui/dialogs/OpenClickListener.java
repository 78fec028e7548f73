/*
 * Opens an image picker for the logo, offering only the listed image extensions. Any picker that
 * is still showing is dismissed first, so the dialog only ever tracks one.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final SettingDialog owner;

    OpenClickListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        if (owner.openDialog != null) {
            if (owner.openDialog.isShowing())
                owner.openDialog.dismiss();
            owner.openDialog = null;
        }

        owner.openDialog = new FileOpenDialog(owner.context, "",
                2, new FileChosenCallback(this));
        String[] filter = {".jpg", ".png", ".bmp", ".gif"};
        owner.openDialog.showWithFilters(filter);
    }

}
