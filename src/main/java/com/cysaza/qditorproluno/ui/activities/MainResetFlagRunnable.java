package com.cysaza.qditorproluno.ui.activities;

/**
 * When run, sets the main activity's backPressed flag back to false; the code that posts it
 * decides when.
 */
class MainResetFlagRunnable implements Runnable {
    final MainActivity activity;

    MainResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.backPressed = false;
    }
}
