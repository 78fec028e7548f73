/*
 * Background loop that runs every 500 ms while PlayerActivity.isActivityRunning is true. It adds
 * to the activity's idle counter and posts message 5 to hide the menu. Any exception is swallowed
 * and the loop goes on.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

public class PlayerTickerThread extends Thread {
    public PlayerTickerThread(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (PlayerActivity.isActivityRunning)
            try {
                sleep(500);
                activity.menuHideCounter += 500;
                // hide the menu after about seven seconds without interaction
                if (activity.menuHideCounter > 7000 && activity.menuLayout.isShown() && !activity.seekInProgress) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 5;
                    activity.handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
    }

    final PlayerActivity activity;
}
