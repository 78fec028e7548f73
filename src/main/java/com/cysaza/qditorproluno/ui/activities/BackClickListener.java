/*
 * Forwards a click on its view to EditActivity.onBackPressed, so the view acts like the system
 * back key.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditActivity activity;

    BackClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
