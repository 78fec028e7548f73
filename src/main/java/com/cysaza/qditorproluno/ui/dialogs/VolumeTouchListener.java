/*
 * Pushes volumeBar's current progress to the music stream on every touch event, skipping values
 * above the stream maximum.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

// 音量条
class VolumeTouchListener implements View.OnTouchListener {

    final RecordDialog dialog;

    VolumeTouchListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.audioManager = (AudioManager) dialog.context4
                .getSystemService(Context.AUDIO_SERVICE);

        // A touch listener runs before the bar handles the event itself, so this reads the
        // position from before the touch. The volume can therefore trail the bar by one event.
        int progress = dialog.volumeBar.getProgress();

        if (progress <= dialog.audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    progress, AudioManager.FLAG_PLAY_SOUND);
        }

        // Returning false lets the bar still process the touch and move its thumb.
        return false;
    }

}
