/*
 * Click handler that passes the dialog to the callback's removeSelected and then closes it. The
 * callback must be non-null.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class RemoveSelectListener implements View.OnClickListener {
    final RemoveSelectDialog dialog;

    RemoveSelectListener(RemoveSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.callback.removeSelected(dialog);
        dialog.cancel();
    }

}
