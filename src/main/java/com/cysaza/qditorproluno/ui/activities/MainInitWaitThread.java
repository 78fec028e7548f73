/*
 * Polls DataManager.isInitialized every 50 ms on its own thread with no time limit, then calls
 * hideLoading from that thread.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.manager.DataManager;

class MainInitWaitThread extends Thread {
    final MainActivity activity;

    MainInitWaitThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // The do-while sleeps at least once, even when initialization is already done.
        do {
            try {
                sleep(50);
            } catch (Exception e) {
            }
        } while (!DataManager.isInitialized());
        this.activity.hideLoading();
    }
}
