/*
 * Draws a clip thumbnail by hand into a rectangle inset by drawMargin, sized by setSize rather
 * than by the measured view size. With no clip it draws fixedIcon alone, so fixedIcon must be set
 * first. Once setDefaultBg has been called it shows that bitmap or a black fill. Otherwise it
 * draws the clip's bitmap from RenderUtil with its first caption, or fixedIcon and a loading
 * message while no bitmap exists. Clip thumbnails then get an optional white border and a corner
 * icon for hidden clips.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.GestureListener;
import com.cysaza.qditorproluno.data.TouchGestureDetector;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class ClipImageView extends ImageView {

    private Paint paint = new Paint();
    private EffectClip clip = null;
    /**
     * Checked only in onDraw: 21 or 22 force the black fill in place of the default background,
     * and 12 suppresses the caption.
     */
    private int adapterFlag;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Bitmap defaultBg;
    private Drawable changedIcon;
    private Drawable fixedIcon;
    /**
     * Set by setDefaultBg and never cleared here. Once set, the clip bitmap is no longer drawn,
     * even when the bitmap passed was null.
     */
    private boolean defaultBgSet;
    private boolean highlighted;
    private int drawMargin;
    /**
     * Given only through setSize, and every drawing rectangle is built from these, so setSize must
     * be called before the first draw.
     */
    private int width;
    private int height;
    /**
     * Created only by the constructor that takes a GestureListener; the plain constructor leaves
     * it null.
     */
    public TouchGestureDetector imageLoader;

    public ClipImageView(Context context) {
        super(context);
        paint.setFilterBitmap(true);
    }

    public ClipImageView(Context context, GestureListener listener) {
        super(context);
        this.imageLoader = new TouchGestureDetector(context, listener);
        paint.setFilterBitmap(true);
    }

    /**
     * Paints four 3-pixel white strips along the edges; for a 100x60 view these are rows 0-3 and
     * 57-60 and columns 0-3 and 97-100. It overwrites dstRect and the paint colour.
     */
    private void drawHighlightBorder(Canvas canvas) {
        if (highlighted) {
            paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
            dstRect.set(0, 0, width, 3);
            canvas.drawRect(dstRect, paint);
            dstRect.set(0, height - 3, width, height);
            canvas.drawRect(dstRect, paint);
            dstRect.set(0, 0, 3, height);
            canvas.drawRect(dstRect, paint);
            dstRect.set(width - 3, 0, width, height);
            canvas.drawRect(dstRect, paint);
        }
    }

    public void setSize(int width2, int height2) {
        width = width2;
        height = height2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.clip == null) {
            fixedIcon.setBounds(drawMargin, drawMargin, width - drawMargin,
                    height - drawMargin);
            fixedIcon.draw(canvas);
        } else {
            if (defaultBgSet) {
                dstRect.set(drawMargin, drawMargin, width - drawMargin, height
                        - drawMargin);
                // A null background or adapter flag 21 or 22 gives a plain black fill of the inset
                // rectangle.
                if (defaultBg == null || adapterFlag == 21
                        || adapterFlag == 22) {
                    paint.setColor(Color.rgb(0, 0, 0));
                    canvas.drawRect(dstRect, paint);
                } else {
                    srcRect.set(0, 0, defaultBg.getWidth(),
                            defaultBg.getHeight());
                    canvas.drawBitmap(defaultBg, srcRect, dstRect, paint);
                }
            } else {
                // The bitmap is fetched on every draw; a recycled bitmap is skipped, but the
                // caption is still drawn.
                Bitmap bmp = RenderUtil.getEffectBitmap(clip);
                if (bmp != null) {
                    if (!bmp.isRecycled()) {
                        srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
                        dstRect.set(drawMargin, drawMargin, width - drawMargin,
                                height - drawMargin);

                        canvas.drawBitmap(bmp, srcRect, dstRect, paint);
                    }
                    // Passes captionBox[0], one fifth of the height and an anchor at the
                    // horizontal centre, one sixth of the height above the bottom; for 100x60 that
                    // is 12 and (50, 50).
                    if (adapterFlag != 12) {
                        RenderUtil.drawTextLayout(canvas,
                                clip.captionBox[0],
                                null,
                                false,
                                false,
                                false,
                                3,
                                height / 5,
                                new Point(width >> 1, height
                                        - (height / 6)),
                                Color.rgb(0xFF, 0xFF, 0xFF), Color.rgb(0, 0, 0),
                                Color.rgb(0, 0, 0), Color.rgb(0, 0, 0), 0, 0xFF,
                                false);
                    }
                } else {

                    // No bitmap yet: fixedIcon, if set, goes under a white loading message whose
                    // text size is one sixth of the height.
                    dstRect.set(drawMargin, drawMargin, width - drawMargin,
                            height - drawMargin);
                    if (fixedIcon != null) {
                        fixedIcon.setBounds(dstRect);
                        fixedIcon.draw(canvas);
                    }

                    paint.setTextSize(height / 6);
                    paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
                    String loadingText = getContext().getString(
                            ResourceIds.msg_loading);
                    // The text rectangle is cut to the upper half, so for height 60 and margin 2
                    // the message is aligned within rows 2 to 28.
                    dstRect.bottom = (height >> 1) - drawMargin;
                    RenderUtil.drawAlignedText(canvas, dstRect,
                            loadingText, (byte) 1, paint);

                }
            }
            drawHighlightBorder(canvas);
            // A square icon one third of the height, top right; with width 100, height 60 and
            // margin 2 it spans x 76-96 and y 2-22.
            if (clip.hidden && changedIcon != null) {
                int iconSize = height / 3;
                changedIcon.setBounds(width - drawMargin * 2 - iconSize,
                        drawMargin, width - drawMargin * 2, drawMargin
                                + iconSize);
                changedIcon.draw(canvas);
            }
        }
        // Called last, so any drawable set on the ImageView is painted over the custom content.
        super.onDraw(canvas);
    }

    public void setAdapterFlag(int adapterFlag) {
        this.adapterFlag = adapterFlag;
    }

    public void setChangedIcon(Drawable changedIcon) {
        this.changedIcon = changedIcon;
    }

    public void setClip(EffectClip clip) {
        this.clip = clip;
    }

    public void setDefaultBg(Bitmap bg) {
        this.defaultBg = bg;
        defaultBgSet = true;
    }

    public void setDrawMargin(int drawMargin2) {
        this.drawMargin = drawMargin2;
    }

    public void setFixedIcon(Drawable fixedIcon) {
        this.fixedIcon = fixedIcon;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

}
