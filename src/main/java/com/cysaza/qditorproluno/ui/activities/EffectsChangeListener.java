/*
 * When a category is picked, stores its name and keyword on the effects activity, resets both the
 * hot and new paging state, and reloads the current page.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.dialogs.CategoryPickListener;

class EffectsChangeListener implements CategoryPickListener {
    final EffectsActivity activity;

    EffectsChangeListener(EffectsActivity effectsActivity) {
        this.activity = effectsActivity;
    }

    @Override
    public void onCategoryPicked(String str, String str2) {
        this.activity.categoryName = str;
        this.activity.searchKeyword = str2;
        // Both lists restart at page 1 with their task dropped and items cleared, so old-category
        // results are not mixed in.
        this.activity.hotPage = 1;
        this.activity.hotestTask = null;
        this.activity.hotItems.clear();
        this.activity.newPage = 1;
        this.activity.newestTask = null;
        this.activity.newItems.clear();
        this.activity.loadCurrentPage();
    }
}
