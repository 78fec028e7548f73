/*
 * Click handler that asks the dialog's callback to switch the aspect mode, then closes the dialog.
 * The callback must be non-null.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class OriginAspectListener implements View.OnClickListener {
    final RemoveSelectDialog dialog;

    OriginAspectListener(RemoveSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.callback.originAspect();
        dialog.cancel();
    }

}
