/*
 * Click handler that calls the callback's rotate90 and closes the dialog. It is attached only when
 * rotation buttons are shown.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class Rotate90Listener implements View.OnClickListener {
    final RemoveSelectDialog dialog;

    Rotate90Listener(RemoveSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.callback.rotate90();
        dialog.cancel();
    }

}
