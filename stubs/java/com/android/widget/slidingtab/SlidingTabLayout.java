/*
 * Stand-in for the sliding-tab widgets (com.android.widget.slidingtab), which no package
 * registry serves. Own code, written from the app's callers; only the members the app calls.
 */
package com.android.widget.slidingtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager or a ViewSlider. A tap on a tab shows its page; the current
 * tab is marked selected, and the listener hears of every change of page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private final LinearLayout tabStrip;
    private int tabLayoutRes;
    private int tabTextViewId;
    private OnTabChangeListener listener;
    private ViewPager viewPager;
    private ViewSlider viewSlider;

    public SlidingTabLayout(Context context) {
        super(context);
        tabStrip = createTabStrip(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = createTabStrip(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabStrip = createTabStrip(context);
    }

    private LinearLayout createTabStrip(Context context) {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        LinearLayout strip = new LinearLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return strip;
    }

    /**
     * Each tab is inflated from layoutRes, and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutRes, int textViewId) {
        tabLayoutRes = layoutRes;
        tabTextViewId = textViewId;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewSlider = null;
        tabStrip.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            addTabView(pager.getAdapter().getPageTitle(i));
        }
        pager.addOnPageChangeListener(this);
        markSelected(pager.getCurrentItem());
    }

    public void setViewSlider(ViewSlider slider) {
        viewSlider = slider;
        viewPager = null;
        slider.tabLayout = this;
        tabStrip.removeAllViews();
        for (int i = 0; i < slider.titles.size(); i++) {
            addTabView(getContext().getString(slider.titles.get(i)));
        }
        markSelected(slider.getCurrentItem());
    }

    private void addTabView(CharSequence title) {
        View tab;
        TextView text;
        if (tabLayoutRes != 0) {
            tab = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
            text = (TextView) tab.findViewById(tabTextViewId);
        } else {
            text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            tab = text;
        }
        if (text != null) {
            text.setText(title);
        }
        tab.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        tabStrip.addView(tab, params);
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = tabStrip.indexOfChild(v);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else if (viewSlider != null) {
            viewSlider.setCurrentPosition(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        markSelected(position);
        if (listener != null) {
            listener.onTabChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
