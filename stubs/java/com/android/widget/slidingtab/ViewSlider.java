/*
 * Stand-in for the sliding-tab widgets (com.android.widget.slidingtab), which no package
 * registry serves. Own code, written from the app's callers; only the members the app calls.
 */
package com.android.widget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Pages laid out in XML as the children of this view, one shown at a time. addTab gives the
 * next child its tab title.
 */
public class ViewSlider extends FrameLayout {
    final ArrayList<Integer> titles = new ArrayList<Integer>();
    private int currentItem;
    SlidingTabLayout tabLayout;

    public ViewSlider(Context context) {
        super(context);
    }

    public ViewSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addTab(int titleRes) {
        titles.add(titleRes);
        showCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentPosition(int position) {
        if (position < 0 || position >= getChildCount() || position == currentItem) {
            return;
        }
        currentItem = position;
        showCurrent();
        if (tabLayout != null) {
            tabLayout.onPageSelected(position);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentItem ? View.VISIBLE : View.GONE);
        }
    }
}
