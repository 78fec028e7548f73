package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

/**
 * On click, calls resetLayout(false) on the main activity, the same as MainResumeClickListener.
 */
class MainStartClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainStartClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resetLayout(false);
    }
}
