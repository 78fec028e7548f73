/*
 * Lowers the music stream volume by one step and mirrors it on volumeBar. For example, volume 3
 * becomes 2. At volume 0 the computed value is -1, which fails the check, so nothing changes.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

// 减小音量
class VolumeDownListener implements View.OnClickListener {

    final RecordDialog dialog;

    VolumeDownListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The AudioManager is fetched on every click and stored on the dialog, where the up and
        // touch listeners also write it.
        dialog.audioManager = (AudioManager) dialog.context4
                .getSystemService(Context.AUDIO_SERVICE);

        int volume = dialog.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;

        if (volume >= 0) {
            // FLAG_PLAY_SOUND plays the system feedback tone along with the change.
            dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, AudioManager.FLAG_PLAY_SOUND);
            dialog.volumeBar.setProgress(volume);
        }
    }

}
