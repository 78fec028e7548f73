/*
 * Raises the music stream volume by one step, up to getStreamMaxVolume, and mirrors it on
 * volumeBar. For example, with a maximum of 15, volume 15 gives 16, which fails the check, so
 * nothing changes.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

// 增大音量
class VolumeUpListener implements View.OnClickListener {

    final RecordDialog dialog;

    VolumeUpListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The AudioManager is fetched on every click and stored on the dialog, shared with the
        // down and touch listeners.
        dialog.audioManager = (AudioManager) dialog.context4
                .getSystemService(Context.AUDIO_SERVICE);

        int volume = dialog.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;

        if (volume <= dialog.audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            // The bar is updated only after the stream accepts the new value, so the two stay in
            // step.
            dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, AudioManager.FLAG_PLAY_SOUND);
            dialog.volumeBar.setProgress(volume);
        }
    }

}
