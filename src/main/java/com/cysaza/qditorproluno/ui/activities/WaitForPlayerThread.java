/*
 * Polls every 30 ms until Timeline.parseCount equals parseIndex, then asks the activity to send
 * its stop message; interruptions during the sleep are ignored.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.player.Timeline;

class WaitForPlayerThread extends Thread {
    final EditActivity activity;

    WaitForPlayerThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (Timeline.parseCount != Timeline.parseIndex) {
            try {
                sleep(30);
            } catch (Exception ignored) {
            }
        }
        activity.sendStopMessage();
    }
}
