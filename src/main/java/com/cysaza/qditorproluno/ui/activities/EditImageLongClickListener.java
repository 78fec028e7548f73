package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.ui.dialogs.FileOpenDialog;

class EditImageLongClickListener implements View.OnLongClickListener
{
    final EditActivity activity;

    EditImageLongClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The image picker uses this fixed list rather than reading one from AppConfig.
        String[] filters = {
            "jpg", "bmp", "png", "gif"
        };
        FileOpenDialog fdlg = new FileOpenDialog(activity, "", 2, new EditImageFileChosenListener(this));
        fdlg.showWithFilters(filters);
        return false;
    }

}
