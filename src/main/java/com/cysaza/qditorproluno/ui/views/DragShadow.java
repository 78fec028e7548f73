package com.cysaza.qditorproluno.ui.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class DragShadow extends View.DragShadowBuilder {

    /**
     * This is static, so each new shadow replaces the drawable that every instance draws.
     */
    private static Drawable placeholder;

    public DragShadow(View view) {
        super(view);
        placeholder = new BitmapDrawable();
    }

    // Defines a callback that draws the drag shadow in a Canvas that the system
    // constructs
    // from the dimensions passed in onProvideShadowMetrics().
    @Override
    public void onDrawShadow(Canvas canvas) {
        // draw alpha-faded copy of the bitmap
        Paint alphaPainter = new Paint(Paint.FILTER_BITMAP_FLAG);
        alphaPainter.setAlpha(180);
        // Draws the bitmap that onLongPress stored in ImageListLayout.blankBitmap, scaled to the
        // dragged view. Alpha 180 of 255 makes it about 70% opaque.
        canvas.drawBitmap(ImageListLayout.blankBitmap,
                new Rect(0, 0, ImageListLayout.blankBitmap.getWidth(), ImageListLayout.blankBitmap.getHeight()),
                new Rect(0, 0, getView().getWidth(), getView().getHeight()), alphaPainter);

        // draw the place holder on top of the faded
        placeholder.draw(canvas);
    }

    // Defines a callback that sends the drag shadow dimensions and touch point
    // back to the
    // system.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        int width, height;

        width = getView().getWidth();
        height = getView().getHeight();

        // Bounds are set here because the system asks for the metrics before it calls
        // onDrawShadow.
        placeholder.setBounds(0, 0, width, height);

        // Set the touch point at the middle of the shadow
        size.set(width, height);
        // For example, a 200x120 view gives a touch point at (100, 60).
        touch.set(width / 2, height / 2);
    }
}
