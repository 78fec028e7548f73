package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class VideoSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final VideoActivity activity;

    VideoSeekBarListener(VideoActivity video)
    {
        activity = video;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // Ignores progress changes not made by the user, and any change made before a player
        // exists.
        if(fromUser && activity.player != null)
        {
            if(activity.player.isPlaying())
                activity.player.pause();
            // Removes queued refreshes so a pending update cannot move the bar back under the
            // finger.
            activity.uiHandler.removeMessages(3);

            // progress runs from 0 to 1000
            long duration = activity.player.getDuration();
            // Multiplies before dividing, in long arithmetic, to keep precision without overflow:
            // duration 90000 and progress 250 give 22500000 / 1000 = 22500.
            long newPosition = duration * progress;
            newPosition /= 1000L;
            activity.player.seekTo((int) newPosition);
            if(activity.currentTimeText != null)
                activity.currentTimeText.setText(activity.formatTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
        activity.seeking = true;
        activity.uiHandler.removeMessages(3);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
        activity.seeking = false;
        activity.updateProgress();
        activity.updatePlayIcon();
        // Sending message 3 restarts VideoHandler's 200 ms refresh loop, which was stopped when
        // tracking began.
        activity.uiHandler.sendEmptyMessage(3);
    }
}
