package com.cysaza.qditorproluno.ui.activities;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

class VideoVolumeSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final VideoActivity activity;

    VideoVolumeSeekBarListener(VideoActivity video)
    {
        activity = video;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        if(fromUser)
        {
            // Fetches the AudioManager again on every change and stores it on the activity,
            // replacing any earlier reference.
            activity.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A progress above the maximum is not applied, though soundOn is still updated.
            if(progress <= maxVolume)
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 4);
            // Zero progress marks sound as off and any positive value marks it as on. The flag is
            // set before notifyVolume, so the activity reads the new state.
            activity.soundOn = progress > 0;
            activity.notifyVolume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public void onStopTrackingTouch(SeekBar bar) {}
}
