package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorImageButton extends ImageButton {
	private Context context;

	private int color;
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
	 * Must run after layout params are set and before the first draw. The width must be an
	 * explicit pixel value. For width 100 the bar is Rect(27, 75, 75, 81).
	 */
	public void setupBounds() {
		color = Color.RED;

		int width = this.getLayoutParams().width;

		rect = new Rect((int) (width * 0.27083333f), (int) (width * 0.75f),
		                (int) (width * 0.75f), (int) (width * 0.8125f));
	}

	public void setColor(int color) {
		this.color = color;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = new Paint();

		p.setColor(color);

		canvas.drawRect(rect, p);
	}

}
