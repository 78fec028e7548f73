/*
 * Moves the main page scroller one page forward when its view is clicked, through the activity's
 * scrollView.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class MainNextClickListener implements View.OnClickListener {
    MainNextClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.scrollView.scrollToNext();
    }

    final MainActivity activity;
}
