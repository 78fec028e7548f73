package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView over one row of pages, each as wide as the view. A drag snaps to the
 * nearest page; pages that are GONE do not count. The listener hears the page left and then the
 * page entered.
 */
public class PageScrollView extends HorizontalScrollView {
	PageScrollListener listener;
	int currentPage = 0;

	public PageScrollView(Context context) {
		super(context);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnViewSelectListener(PageScrollListener listener) {
		this.listener = listener;
	}

	private ViewGroup getPages() {
		if (getChildCount() == 0)
			return null;
		return (ViewGroup) getChildAt(0);
	}

	public int getVisibleCount() {
		ViewGroup pages = getPages();
		int count = 0;
		if (pages != null) {
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i).getVisibility() != View.GONE)
					count++;
			}
		}
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every page takes the full width of the view.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup pages = getPages();
		if (pages != null && width > 0) {
			for (int i = 0; i < pages.getChildCount(); i++) {
				pages.getChildAt(i).getLayoutParams().width = width;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getWidth() > 0) {
			// Past half a page the next page is taken.
			scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
		}
		return result;
	}

	@Override
	public void fling(int velocityX) {
		// Pages snap on release, so a fling does not scroll freely.
	}

	public void scrollToFirst() {
		currentPage = 0;
		scrollTo(0, 0);
	}

	public void scrollToNext() {
		scrollToPage(currentPage + 1);
	}

	public void scrollToPrevious() {
		scrollToPage(currentPage - 1);
	}

	void scrollToPage(int page) {
		int last = getVisibleCount() - 1;
		if (page > last)
			page = last;
		if (page < 0)
			page = 0;
		smoothScrollTo(page * getWidth(), 0);
		if (page != currentPage) {
			int left = currentPage;
			currentPage = page;
			if (listener != null) {
				listener.onPageLeft(this, left);
				listener.onPageEntered(this, page);
			}
		}
	}
}
