/*
 * Fetches effect categories for the activity's listType on a background call and, on success,
 * stores them on the activity without touching any view.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.util.Log;

import com.cysaza.qditorproluno.efs.EfsApi;
import com.cysaza.qditorproluno.manager.TaskCallback;

import java.util.ArrayList;

class EffectsListLoader implements TaskCallback {
    final EffectsActivity activity;
    private final boolean reload;

    EffectsListLoader(EffectsActivity effectsActivity, boolean z) {
        this.activity = effectsActivity;
        this.reload = z;
    }

    @Override
    public Object runInBackground() {
        try {
            return EfsApi.getEffectCategories(this.activity.listType, this.reload);
        } catch (Exception e) {
            Log.e(this.activity.logTag, "error", e);
            return null;
        }
    }

    @Override
    public void onResult(Object obj) {
        // On null the previous categories list stays in place, so a failed refresh keeps the old
        // data.
        if (obj != null) {
            this.activity.categories = (ArrayList) obj;
        }
    }
}
