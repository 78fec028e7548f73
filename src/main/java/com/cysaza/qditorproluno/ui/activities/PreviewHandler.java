package com.cysaza.qditorproluno.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.DrawableRes;

class PreviewHandler extends Handler
{
    final PreviewActivity activity;

    PreviewHandler(PreviewActivity preview)
    {
        activity = preview;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1: 
                activity.playButton.setBackgroundResource(DrawableRes.btn_pause);
                break;
            case 2: 
                activity.playButton.setBackgroundResource(DrawableRes.btn_play);
                break;
            case 4:
                // For codes 4 and 3, arg1 carries the time value and the other fields are not
                // read.
                activity.setTotalTime(msg.arg1);
                break;
            case 3: 
                activity.setCurrentTime(msg.arg1);
                break;
            case 29: 
                activity.insertClip(PreviewActivity.previewClip);
                break;
            case 43:
                activity.clearSelection();
                break;

        }
        super.handleMessage(msg);
    }

}
