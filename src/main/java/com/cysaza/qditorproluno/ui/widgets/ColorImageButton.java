/*
 * Paints a solid colour bar over the lower part of an ImageButton's normal image. onSizeChanged
 * rebuilds the bar's bounds from the width, setColor stores the colour and requests a redraw, and
 * onDraw fills the bar.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorImageButton extends ImageButton {
	private Context context;

	/**
	 * Red until setColor is called.
	 */
	private int color = Color.RED;
	private Rect rect;

	public ColorImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ColorImageButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Runs from onSizeChanged, before the first draw, with the laid-out width. For width 100 the
	 * bar is Rect(27, 75, 75, 81).
	 */
	public void setupBounds() {
		int width = this.getWidth();

		// The top and bottom edges also scale with width, not height.
		rect = new Rect((int) (width * 0.27083333f), (int) (width * 0.75f),
		                (int) (width * 0.75f), (int) (width * 0.8125f));
	}

	public void setColor(int color) {
		this.color = color;
		// Without invalidate, the new colour would show only at the next unrelated redraw.
		this.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupBounds();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = new Paint();

		p.setColor(color);

		// Drawn after super.onDraw, so the bar lies on top of the button's image and background.
		canvas.drawRect(rect, p);
	}

}
