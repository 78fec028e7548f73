/*
 * Click handler that passes the dialog to the callback's removeAll and then closes it. The
 * callback must be non-null.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class RemoveAllListener implements View.OnClickListener {
    final RemoveSelectDialog dialog;

    RemoveAllListener(RemoveSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.callback.removeAll(dialog);
        dialog.cancel();
    }

}
