/*
 * Export button handler. It first commits any pending player-screen edit, resyncing video if
 * endEdit reports a change, then stops playback if the player is ready. An empty project gets a
 * no-video message. Otherwise a SaveDialog opens with a proposed output path, and confirming it
 * continues to the export dialog through ExportCallback.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.ui.dialogs.SaveDialog;

class ExportClickListener implements View.OnClickListener {
    final EditActivity activity;

    ExportClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // has unsaved settings?
        if (activity.playerScreen != null && activity.playerScreen.endEdit(false))
            QditorApplication.cPlayer.requestVideoSync();

        // The total duration is truncated to int, so a project whose duration is below one unit
        // also counts as empty.
        if ((int) QditorApplication.dataManager.getTotalDuration() == 0) {
            if (QditorApplication.cPlayer.isReady()) {
                QditorApplication.cPlayer.stop();
            }
            MessageDialog dialog = new MessageDialog(activity, ResourceIds.msg_no_videofile);
            dialog.show();
        } else {
            if (QditorApplication.cPlayer.isReady()) {
                QditorApplication.cPlayer.stop();
            }
            String outputPath = activity.exportFile;
            // With no previous export file, the default is the DCIM directory plus the project
            // name and .mp4; for example, name Trip gives dcimDir/Trip.mp4. The old exportFile is
            // still passed to the dialog as is.
            if (outputPath.equals("")) {
                outputPath = StorageUtil.dcimDir + "/" + activity.projectName + ".mp4";
            }

            SaveDialog saveDialog = new SaveDialog(activity, outputPath, activity.exportFile);
            saveDialog.setCallback(new ExportCallback(this));
            saveDialog.show();
        }

    }
}
