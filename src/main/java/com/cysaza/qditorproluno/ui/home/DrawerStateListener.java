/*
 * Keeps MainFragment's header in step with the navigation drawer. The title is hidden while the
 * drawer is open, and the shared optionIcon animates on every slide.
 */
package com.cysaza.qditorproluno.ui.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    DrawerStateListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        fragment.setTitleHidden(true);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Flip the icon once the drawer is (almost) fully open or closed
        if (slideOffset >= 0.995) {
            fragment.optionIcon.setVerticalMirror(true);
        } else if (slideOffset <= 0.005) {
            fragment.optionIcon.setVerticalMirror(false);
        }
        // Progress follows the offset on every slide event. The mirror flag above changes only
        // within half a percent of either end, so during a slide the icon keeps whatever flip
        // state it had.
        fragment.optionIcon.setProgress(slideOffset);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        fragment.setTitleHidden(false);
    }

    final MainFragment fragment;
}
