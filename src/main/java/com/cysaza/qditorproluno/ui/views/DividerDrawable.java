/*
 * Drawable that fills the canvas white and draws two light grey horizontal lines, strokeWidth
 * thick, at one third and two thirds of its bounds height. It ignores alpha and colour filters.
 */
package com.cysaza.qditorproluno.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class DividerDrawable extends Drawable {
    Paint paint;
    private float strokeWidth = 1;

    public DividerDrawable(float width2) {
        strokeWidth = width2;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int ttLayer = canvas.save();
        canvas.drawColor(Color.WHITE);

        // The height is divided as an int before it becomes a float, so bounds 10 pixels high put
        // the lines at 3 and 6.
        float r = bounds.height() / 3;
        paint.setColor(0xFFD8D8D8);
        canvas.drawRect(bounds.left, r, bounds.right, r + strokeWidth, paint);

        r = bounds.height() * 2 / 3;
        canvas.drawRect(bounds.left, r, bounds.right, r + strokeWidth, paint);

        canvas.restoreToCount(ttLayer);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

}
