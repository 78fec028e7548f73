/*
 * Coalesces message 11 on the activity's uiHandler: any queued copies are removed first, then a
 * single new one is sent from this background thread.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

class RemoveMessagesThread extends Thread {
    final EditActivity activity;

    RemoveMessagesThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.uiHandler.removeMessages(11);

        Message m = this.activity.uiHandler.obtainMessage();
        m.what = 11;
        this.activity.uiHandler.sendMessage(m);
    }
}
