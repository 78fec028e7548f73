package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.ActivityStack;

/**
 * Unlike MainInitWaitThread this wait is capped, and hideLoading runs on this worker thread.
 */
class MainSplashThread extends Thread {
    final MainActivity activity;

    MainSplashThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        long now;
        // Wait until the activity stack shrinks below two, at most about three seconds
        do {
            try {
                sleep(50);
            } catch (Exception e) {
            }
            now = System.currentTimeMillis();
        } while (ActivityStack.getInstance().size() >= 2 && now - currentTimeMillis <= 3000);
        this.activity.hideLoading();
    }
}
