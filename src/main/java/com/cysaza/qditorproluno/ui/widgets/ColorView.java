/*
 * View that shows a colour as its background through setColor and, on each draw, outlines its
 * bounds with a 1.5 px gray stroke.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorView(Context context) {
		super(context);
	}

	public void setColor(int color) {
		this.setBackgroundColor(color);
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = new Paint();

		p.setColor(Color.GRAY);
		p.setStrokeWidth(1.5f);
		p.setStyle(Style.STROKE);

		// The stroke is centred on the edges, so about half of it falls outside the view and is
		// clipped.
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
	}

}
