/*
 * Opens the save dialog from the player. If isReady reports true it stops playback and waits 300
 * ms on the calling thread. It then offers a default export path and attaches PlayerSaveCallback
 * for the upload step.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.ui.dialogs.SaveDialog;

class PlayerSaveClickListener implements View.OnClickListener {
    PlayerSaveClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (QditorApplication.cPlayer.isReady()) {
            QditorApplication.cPlayer.stop();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
        String defExportFile = activity.exportFileName;
        // exportFileName must not be null. When it is empty, the default becomes projectName.mp4
        // under dcimDir; otherwise the existing name is the default.
        if (defExportFile.equals(""))
            defExportFile = StorageUtil.dcimDir + "/" + activity.projectName + ".mp4";
        SaveDialog saveDialog = new SaveDialog(activity, defExportFile, activity.exportFileName);
        saveDialog.setCallback(new PlayerSaveCallback(this));
        saveDialog.show();
    }

    final PlayerActivity activity;
}
