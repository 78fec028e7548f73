/*
 * Gallery whose per-child static transformation hook sets child alpha from selection state: 1 for
 * the selected child, 0.3 otherwise. Each constructor enables static transformations so the hook
 * runs. Flings are slowed before reaching Gallery. The rotation and zoom values are only stored
 * and returned here.
 */
package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/* Gallery that fades out every child except the selected one */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
		// Without this flag Gallery never calls getChildStaticTransformation, and no dimming
		// happens.
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	public void setScrollEnabled(boolean b) {
	}

	private int maxRotationAngle = 30;

	private int maxZoom = -120;

	/**
	 * Horizontal centre of the content area; width 500 with paddings 20 and 30 gives 450 / 2 + 20
	 * = 245.
	 */
	private int getCenterOfCoverflow() {
		return (this.getWidth() - this.getPaddingLeft()
		        - this.getPaddingRight()) / 2 + this.getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if (child.isSelected()) child.setAlpha(1f);
		else {
			child.setAlpha(0.3f);
		}
		// False tells the framework that t was not filled in, so only the alpha set directly on
		// the child takes effect.
		return false;
	}

	public int getMaxRotationAngle() {
		return this.maxRotationAngle;
	}

	public int getMaxZoom() {
		return this.maxZoom;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	        float velocityY) {
		// Scales the fling down; a horizontal velocity of 1500 px/s becomes 1000, a vertical one
		// of 800 becomes 100.
		return super.onFling(e1, e2, velocityX / 1.5f, velocityY / 8f);
	}

}
