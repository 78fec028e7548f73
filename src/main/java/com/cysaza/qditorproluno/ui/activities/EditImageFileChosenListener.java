package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.FileOpenDialog;
import com.cysaza.qditorproluno.ui.dialogs.FileOpenListener;

class EditImageFileChosenListener implements FileOpenListener
{
    final EditImageLongClickListener listener;

    EditImageFileChosenListener(EditImageLongClickListener importClick)
    {
        listener = importClick;
    }

    @Override
    public void onCancel(FileOpenDialog dialog)
    {
    }

    @Override
    public void onFileSelected(FileOpenDialog dialog, String dir, String file)
    {
        // Folder (with an added slash) and file name go to the activity separately, tagged with
        // the code 12.
        listener.activity.addMediaToTimeline((new StringBuilder()).append(dir).append("/").toString(), file, 12);
    }
}
