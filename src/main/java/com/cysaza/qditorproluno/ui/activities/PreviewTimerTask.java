/*
 * Timer task that asks the preview activity to redraw each time it fires, on the Timer's thread.
 */
package com.cysaza.qditorproluno.ui.activities;

import java.util.TimerTask;

class PreviewTimerTask extends TimerTask {
    PreviewTimerTask(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestRedraw();
    }

    final PreviewActivity activity;
}
