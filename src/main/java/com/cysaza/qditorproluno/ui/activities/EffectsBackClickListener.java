/*
 * Sends a click on its view to the effects activity's onBackPressed, so the view acts like the
 * system back key.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class EffectsBackClickListener implements View.OnClickListener {
    final EffectsActivity activity;

    EffectsBackClickListener(EffectsActivity effectsActivity) {
        this.activity = effectsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
