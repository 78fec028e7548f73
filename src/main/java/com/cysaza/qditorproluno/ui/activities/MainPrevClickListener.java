/*
 * Moves the main page scroller one page back when its view is clicked, through the activity's
 * scrollView.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class MainPrevClickListener implements View.OnClickListener {
    MainPrevClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.scrollView.scrollToPrevious();
    }

    final MainActivity activity;
}
