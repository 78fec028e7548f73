package com.cysaza.qditorproluno.ui.activities;

/**
 * Posted task that only starts the sound animation.
 */
class VideoStartPlaybackRunnable implements Runnable
{
    final VideoActivity activity;

    VideoStartPlaybackRunnable(VideoActivity video)
    {
        activity = video;
    }

    @Override
    public void run()
    {
        activity.soundAnimation.start();
    }
}
