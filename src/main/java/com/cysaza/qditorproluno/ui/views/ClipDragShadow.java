/*
 * Builds the shadow shown while a clip is dragged. It paints the shared ClipView.dragBitmap at the
 * origin when one is set, then draws a bitmap drawable stretched to the dragged view's bounds. The
 * shadow is a square whose side is the view's height, touched at its centre.
 */
package com.cysaza.qditorproluno.ui.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class ClipDragShadow extends View.DragShadowBuilder {

    /**
     * Static, so each new shadow replaces the drawable that every instance draws.
     */
    private static Drawable shadowDrawable;

    public ClipDragShadow(View v, Rect rect, int mode) {
        super(v);
        shadowDrawable = new BitmapDrawable(v.getResources());
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (ClipView.dragBitmap != null) {
            Paint mPaint = new Paint();
            canvas.drawBitmap(ClipView.dragBitmap, 0, 0, mPaint);
        }

        shadowDrawable.draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width = getView().getWidth();
        int height = getView().getHeight();

        shadowDrawable.setBounds(0, 0, width, height);

        // A 300x60 view gives a 60x60 shadow touched at (30,30), though the drawable's bounds
        // still span 300px.
        outShadowSize.set(height, height);
        outShadowTouchPoint.set(height/2, height/2);
    }
}
