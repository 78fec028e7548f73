package com.cysaza.qditorproluno.ui.activities;

/**
 * Cancels the main activity's loading dialog if there is one and then clears the field, so a
 * second run finds null and only sets null again.
 */
class MainTimerCancelRunnable implements Runnable {
    final MainActivity activity;

    MainTimerCancelRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.cancel();
        }
        this.activity.loadingDialog = null;
    }
}
