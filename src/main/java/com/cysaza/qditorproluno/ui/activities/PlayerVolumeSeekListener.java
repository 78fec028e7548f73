/*
 * Maps user moves of the volume bar onto the music stream volume. It then records whether sound is
 * on and asks the player activity to refresh.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

class PlayerVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    PlayerVolumeSeekListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Volume is set only up to the stream maximum. Above it, the system volume is
            // left unchanged.
            if (progress <= activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            // soundEnabled follows progress alone, so a value above the stream maximum still
            // counts as enabled although the volume was left unchanged. A progress of 0 disables
            // sound.
            activity.soundEnabled = progress > 0;
            activity.sendRefreshMessage();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final PlayerActivity activity;
}
