/*
 * Builds the drag shadow for ClipGridAdapter cells by stretching the static
 * ClipGridAdapter.dragBitmap over the dragged view's area at alpha 180 out of 255. A
 * BitmapDrawable made without a bitmap is then drawn on top. That drawable is held in a static
 * field, so each new builder replaces it for all instances.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class ClipShadowBuilder extends android.view.View.DragShadowBuilder {
    private static Drawable shadowDrawable;

    public ClipShadowBuilder(View view) {
        super(view);
        shadowDrawable = new BitmapDrawable();
    }

    public void onDrawShadow(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(180);
        // dragBitmap is set by ClipTouchListener before the long press, so it holds the rendering
        // of the clip being dragged.
        canvas.drawBitmap(ClipGridAdapter.dragBitmap, new Rect(0, 0, ClipGridAdapter.dragBitmap.getWidth(), ClipGridAdapter.dragBitmap.getHeight()), new Rect(0, 0, getView().getWidth(), getView().getHeight()), paint);
        shadowDrawable.draw(canvas);
    }

    public void onProvideShadowMetrics(Point point, Point point1) {
        int i = getView().getWidth();
        int j = getView().getHeight();
        shadowDrawable.setBounds(0, 0, i, j);
        point.set(i, j);
        // The shadow is as large as the view with the finger at its center; a 200x150 view gives a
        // touch point of (100, 75).
        point1.set(i / 2, j / 2);
    }
}
