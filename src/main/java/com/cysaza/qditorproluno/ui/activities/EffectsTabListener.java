/*
 * Maps the sliding tab index to the activity's currentTab value and reloads the page for that tab.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.android.widget.slidingtab.OnTabChangeListener;

class EffectsTabListener implements OnTabChangeListener {
    final EffectsActivity activity;

    EffectsTabListener(EffectsActivity effectsActivity) {
        this.activity = effectsActivity;
    }

    @Override
    public void onTabChanged(int i) {
        // Tab 0 becomes 1 and any other index becomes 2; for example, tab 1 gives 2.
        this.activity.currentTab = i == 0 ? 1 : 2;
        this.activity.loadCurrentPage();
    }
}
