/*
 * Image view whose height follows its measured width: height is the width times a ratio, plus a
 * fixed bottom bar height. When inflated from XML, the ratio and bar height come from the
 * RatioFrameLayout style attributes. At run time, setRatio replaces the ratio and requests a new
 * layout.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysaza.qditorproluno.StyleableResources;

/**
 * 保持宽高比的ImageView
 * 
 */
public class RatioImageView extends ImageView {
	float ratio = 56.25f / 100;
	int bottomBarHeight = 0;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableResources.RatioFrameLayout);

		// Without the attribute the ratio is 0.75, while a view built in code keeps the field
		// default of 0.5625.
		ratio = arr.getFloat(StyleableResources.RatioFrameLayout_ratio, 75f / 100);
		bottomBarHeight = arr.getDimensionPixelSize(
				StyleableResources.RatioFrameLayout_bottomBarHeight, 0);

		arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: width 400, ratio 0.75 and bar 48 give 300 + 48 = 348; the cast truncates the
		// product before the bar is added.
		setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio) + bottomBarHeight);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		this.requestLayout();
	}

}
