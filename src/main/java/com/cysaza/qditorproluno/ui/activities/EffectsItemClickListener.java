package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

/**
 * Passes the clicked view itself to the activity's item handler.
 */
class EffectsItemClickListener implements View.OnClickListener {
    final EffectsActivity activity;

    EffectsItemClickListener(EffectsActivity effectsActivity) {
        this.activity = effectsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onItemClick(view);
    }
}
