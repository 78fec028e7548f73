/*
 * Reloads the effects activity's current page on each click, without resetting category, keyword
 * or page counters first.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class EffectsRefreshClickListener implements View.OnClickListener {
    final EffectsActivity activity;

    EffectsRefreshClickListener(EffectsActivity effectsActivity) {
        this.activity = effectsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.loadCurrentPage();
    }
}
