package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.manager.InitCompleteListener;

/**
 * Calls the main activity's hideLoading when initialization reports completion, on whichever
 * thread calls onInitComplete.
 */
class MainReadyListener implements InitCompleteListener {
    final MainActivity activity;

    MainReadyListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onInitComplete() {
        this.activity.hideLoading();
    }
}
