/*
 * Turns user drags on the player's progress bar into seek requests, sent to the activity's handler
 * as message 51 with the target time in arg1. Progress changes made by code are ignored.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;
import android.widget.SeekBar;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    PlayerSeekBarListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float total = ((MySeekBar) seekBar).getMax();
            float curRate = progress / total;
            // Example: max 1000, progress 250 and duration 60000 give rate 0.25 and newTime 15000.
            // The float total keeps the division from truncating to 0.
            int newTime = (int) (curRate * QditorApplication.cPlayer.getDuration());
            // only the last position within 300 ms is actually sought
            activity.handler.removeMessages(51);
            Message msg = activity.handler.obtainMessage();
            msg.what = 51;
            msg.arg1 = newTime;
            activity.handler.sendMessageDelayed(msg, 300);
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
