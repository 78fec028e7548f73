/*
 * Fetches effect categories for the activity's listType in the background, passing the reload flag
 * through to EfsApi.getEffectCategories. When the result arrives, it closes the waiting dialog
 * and, if the fetch worked, stores the list and calls showCategoryPicker with the view given at
 * construction.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.util.Log;
import android.view.View;

import com.cysaza.qditorproluno.efs.EfsApi;
import com.cysaza.qditorproluno.manager.TaskCallback;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;

import java.util.ArrayList;

class EffectsLoadCallback implements TaskCallback {
    final EffectsActivity activity;
    private final SafeCancelDialog dialog;
    private final boolean reload;
    private final View view;

    EffectsLoadCallback(EffectsActivity effectsActivity, boolean z, SafeCancelDialog safeCancelDialog, View view) {
        this.activity = effectsActivity;
        this.reload = z;
        this.dialog = safeCancelDialog;
        this.view = view;
    }

    @Override
    public Object runInBackground() {
        try {
            return EfsApi.getEffectCategories(this.activity.listType, this.reload);
        } catch (Exception e) {
            // Failures are logged under the activity's tag and reported to onResult as null.
            Log.e(this.activity.logTag, "error", e);
            return null;
        }
    }

    @Override
    public void onResult(Object obj) {
        // The dialog is cancelled whether or not the fetch succeeded, so it does not stay open
        // after a failure.
        this.dialog.cancel();
        // On null no picker is shown and the old categories stay in place.
        if (obj != null) {
            EffectsActivity effectsActivity = this.activity;
            effectsActivity.categories = (ArrayList) obj;
            effectsActivity.showCategoryPicker(this.view);
        }
    }
}
