package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.ui.dialogs.FileOpenDialog;

class EditImportLongClickListener implements View.OnLongClickListener
{
    final EditActivity activity;

    EditImportLongClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public boolean onLongClick(View v)
    {
        String[] filters = AppConfig.videoExtensions;
        FileOpenDialog fdlg = new FileOpenDialog(activity, "", 1, new EditImportFileChosenListener(this));
        fdlg.showWithFilters(filters);
        // Returning false reports the long press as unconsumed.
        return false;
    }
}
