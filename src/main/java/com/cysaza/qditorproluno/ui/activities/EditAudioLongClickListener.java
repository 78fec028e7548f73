package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.ui.dialogs.FileOpenDialog;

class EditAudioLongClickListener implements View.OnLongClickListener
{
    final EditActivity activity;

    EditAudioLongClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public boolean onLongClick(View v)
    {
        String[] filters = AppConfig.audioExtensions;
        FileOpenDialog fdlg = new FileOpenDialog(activity, "", 3, new EditAudioFileChosenListener(this));
        fdlg.showWithFilters(filters);
        // Returning false reports the long press as unconsumed.
        return false;
    }

}
