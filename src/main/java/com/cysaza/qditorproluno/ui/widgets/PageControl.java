/*
 * Keeps one ImageView per page and the selected index; setCount rebuilds the dots, and both
 * setCount and setIndicatorImages reapply the images through setPosition. Until setIndicatorImages
 * runs, both resource ids are 0.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page indicator dots: the dot at the current position shows the selected image, the
 * others the normal one.
 */
public class PageControl extends LinearLayout {
	int normalImage;
	int selectedImage;
	int position = 0;

	public PageControl(Context context) {
		super(context);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicatorImages(int normalImage, int selectedImage) {
		this.normalImage = normalImage;
		this.selectedImage = selectedImage;
		setPosition(position);
	}

	public void setCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			addView(dot);
		}
		// A position past the new count resets to 0, e.g. position 4 with count 3 gives 0.
		setPosition(position < count ? position : 0);
	}

	public void setPosition(int position) {
		// An out-of-range position is stored as given, and then no dot shows the selected image.
		this.position = position;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i == position ? selectedImage : normalImage);
		}
	}
}
