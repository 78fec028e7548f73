/*
 * Click handler that calls the callback's rotate270 and closes the dialog. It is attached only
 * when rotation buttons are shown.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class Rotate270Listener implements View.OnClickListener {
    final RemoveSelectDialog dialog;

    Rotate270Listener(RemoveSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.callback.rotate270();
        dialog.cancel();
    }

}
