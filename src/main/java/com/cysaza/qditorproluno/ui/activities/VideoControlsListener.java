package com.cysaza.qditorproluno.ui.activities;

class VideoControlsListener implements com.cysaza.qditorproluno.ui.widgets.PlayStateChangeListener
{
    final VideoActivity activity;

    VideoControlsListener(VideoActivity video)
    {
        activity = video;
    }

    @Override
    public void onPlayStateChanged(boolean playing)
    {
        activity.updateProgress();
        activity.updatePlayIcon();
        activity.updateMaxMinIcon();
        // Restarts the refresh loop only when playing; the handler ends the loop itself once
        // playback stops.
        if(playing)
            activity.uiHandler.sendEmptyMessage(3);
    }

}
