package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

//if user push cancel, this dialog will dismiss
class SaveDialogCancelListener implements View.OnClickListener {
    final SaveDialog dialog;

    SaveDialogCancelListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes without saving or sharing anything.
        dialog.cancel();
    }
}
