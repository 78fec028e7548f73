/*
 * Measures itself from the width alone: the height is width times ratio plus the bottom bar
 * height, and both are passed on to FrameLayout as exact sizes. Ratio and bar height come from XML
 * attributes when the view is inflated.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.StyleableResources;

/**
 * FrameLayout that keeps its height at a ratio of its width, as RatioImageView does.
 */
public class RatioFrameLayout extends FrameLayout {
	/**
	 * Kept only by the one-argument constructor; the XML constructors replace it with the
	 * attribute or its own 0.75 default.
	 */
	float ratio = 56.25f / 100;
	int bottomBarHeight = 0;

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableResources.RatioFrameLayout);

		ratio = arr.getFloat(StyleableResources.RatioFrameLayout_ratio, 75f / 100);
		bottomBarHeight = arr.getDimensionPixelSize(
				StyleableResources.RatioFrameLayout_bottomBarHeight, 0);

		arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children are measured against the height that follows from the width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, 400 px wide at 0.75 with a 48 px bar gives 300 + 48 = 348 px; the cast
		// drops any fraction.
		int height = (int) (width * ratio) + bottomBarHeight;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// The height is worked out only in onMeasure, so a new ratio needs a new layout pass.
		this.requestLayout();
	}
}
