package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

/**
 * On click, calls resetLayout(false) on the main activity, the same as MainStartClickListener.
 */
class MainResumeClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainResumeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resetLayout(false);
    }
}
