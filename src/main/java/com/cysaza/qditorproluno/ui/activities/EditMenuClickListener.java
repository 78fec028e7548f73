/*
 * On a click, stops the shared cPlayer and then shows a CameraCaptureDialog for the edit activity,
 * passing a new CaptureChooserListener that holds this listener.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.dialogs.CameraCaptureDialog;

class EditMenuClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditMenuClickListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onClick(View view) {
        QditorApplication.cPlayer.stop();
        new CameraCaptureDialog(this.activity, new CaptureChooserListener(this)).show();
    }
}
