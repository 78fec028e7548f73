/*
 * Timer task that, when it fires on the Timer's thread, asks the preview activity to redraw
 * through its owner listener.
 */
package com.cysaza.qditorproluno.ui.activities;

import java.util.TimerTask;

class PreviewHideTask extends TimerTask {
    PreviewHideTask(PreviewPlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.requestRedraw();
    }

    final PreviewPlayClickListener owner;
}
