/*
 * Receives the file picked in the audio open dialog and passes it to the editor's timeline.
 * Cancelling the dialog does nothing.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.FileOpenDialog;
import com.cysaza.qditorproluno.ui.dialogs.FileOpenListener;

class EditAudioFileChosenListener implements FileOpenListener
{
    final EditAudioLongClickListener listener;

    EditAudioFileChosenListener(EditAudioLongClickListener importClick)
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
        // The directory gets a trailing slash, and folder and file name reach the activity as
        // separate arguments, tagged with the code 61.
        listener.activity.addMediaToTimeline((new StringBuilder()).append(dir).append("/").toString(), file, 61);
    }
}
