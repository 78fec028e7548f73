/*
 * Timer task that, when it fires, resets the activity's pending path to an empty string.
 */
package com.cysaza.qditorproluno.ui.activities;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final EditActivity activity;

    RefreshTimerTask(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setPendingPath("");
    }
}
