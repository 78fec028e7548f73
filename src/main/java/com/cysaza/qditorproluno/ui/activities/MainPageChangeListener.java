/*
 * Keeps the main screen's arrow buttons and page indicator in step with the page scroller.
 * Entering or leaving a page shows or hides the arrows by position, and entering the last visible
 * page resets the layout instead.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.ui.widgets.PageScrollListener;
import com.cysaza.qditorproluno.ui.widgets.PageScrollView;

class MainPageChangeListener implements PageScrollListener {
    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageEntered(PageScrollView scrollView, int position) {
        // numViews becomes the last index, and a single visible page needs no update. Example:
        // four visible pages give last index 3, so entering page 3 calls resetLayout(false), while
        // the right arrow shows only at pages 0 and 1.
        int numViews = scrollView.getVisibleCount();
        numViews--;
        if (numViews == 0)
            return;

        if (position == numViews) {
            activity.resetLayout(false);
        } else {
            activity.leftArrowButton.setVisibility((position > 0) ? View.VISIBLE : View.INVISIBLE);
            numViews--;
            activity.rightArrowButton.setVisibility((position < numViews) ? View.VISIBLE : View.INVISIBLE);
            activity.pageControl.setPosition(position);
        }
    }

    @Override
    public void onPageLeft(PageScrollView scrollView, int position) {
        // Fewer than two visible pages, or leaving the last page, hides both arrows and the
        // indicator.
        int numViews = scrollView.getVisibleCount();
        numViews--;

        if (numViews > 0 && position != numViews) {
            activity.leftArrowButton.setVisibility((position > 0) ? View.VISIBLE : View.INVISIBLE);
            numViews--;
            activity.rightArrowButton.setVisibility((position < numViews) ? View.VISIBLE : View.INVISIBLE);
            activity.pageControl.setVisibility(View.VISIBLE);
            activity.pageControl.setPosition(position);
        }
        else {
            activity.leftArrowButton.setVisibility(View.INVISIBLE);
            activity.rightArrowButton.setVisibility(View.INVISIBLE);
            activity.pageControl.setVisibility(View.INVISIBLE);
        }
    }

    final MainActivity activity;
}
