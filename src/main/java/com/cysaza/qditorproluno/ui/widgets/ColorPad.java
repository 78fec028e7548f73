package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation and brightness square of the colour picker for one hue: saturation grows left
 * to right and brightness bottom to top.
 */
public class ColorPad extends View {
	private final Paint paint = new Paint();
	private final float[] hsv = { 0.0F, 1.0F, 1.0F };

	public ColorPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Older hardware renderers cannot compose two gradients, so this view draws in software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public ColorPad(Context context) {
		this(context, null);
	}

	public void setHue(float hue) {
		hsv[0] = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// White to black from top to bottom, times white to the full hue from left to right.
		Shader brightness = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK,
				Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(hsv),
				Shader.TileMode.CLAMP);
		paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, w, h, paint);
	}
}
