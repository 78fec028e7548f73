/*
 * Stand-in for the sliding-tab widgets (com.android.widget.slidingtab), which no package
 * registry serves. Own code, written from the app's callers; only the members the app calls.
 */
package com.android.widget.slidingtab;

/**
 * Told when another tab becomes the current one, by a tap or by the pager.
 */
public interface OnTabChangeListener {
    void onTabChanged(int tab);
}
