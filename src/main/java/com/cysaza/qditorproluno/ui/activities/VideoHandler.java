package com.cysaza.qditorproluno.ui.activities;

import android.os.Handler;
import android.os.Message;

class VideoHandler extends Handler
{
    final VideoActivity activity;

    VideoHandler(VideoActivity video)
    {
        activity = video;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 3: 
            {
                activity.updateProgress();
                // keep refreshing while playing and not being dragged
                if(!activity.seeking && activity.player.isPlaying())
                {
                    // A fresh message is obtained, because the one being handled is still in use
                    // by the queue and cannot be sent again.
                    msg = obtainMessage(3);
                    sendMessageDelayed(msg, 200L);
                }
                activity.updatePlayIcon();
                break;
            }
            case 51: 
                activity.seekTo(msg.arg1);
                break;
            case 35: 
                activity.updateSoundIcon();
                break;
        }
        super.handleMessage(msg);
    }
}
