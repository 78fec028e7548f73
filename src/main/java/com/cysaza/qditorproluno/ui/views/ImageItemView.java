/*
 * Draws one cell of the clip grid in this order: an optional fixed icon, the clip's rendered
 * bitmap or a loading message, a corner icon that depends on whether the clip has a next clip, a
 * caption with the source file name, and a white border when highlighted. All drawing state comes
 * from setters and setSize, and onDraw reads it again on every pass. Only the two-argument
 * constructor creates the gesture detector that touch handling needs.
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
import android.view.View;

import com.cysaza.qditorproluno.R;
import com.cysaza.qditorproluno.data.GestureListener;
import com.cysaza.qditorproluno.data.TouchGestureDetector;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class ImageItemView extends View {
    public TouchGestureDetector clipRenderer = null;
    private int col;
    private EffectClip clip;
    private Paint paint;
    /**
     * Width and height start at 1 and drive all drawing in place of the measured view size, so
     * setSize must be called before the cell draws usefully.
     */
    private int width = 1;
    private int height = 1;
    private Drawable fixedIcon = null; // always displayed
    private Drawable cornerIcon1 = null;
    private Drawable cornerIcon2 = null;
    private boolean highlighted;
    private int listType;

    public ImageItemView(Context context, GestureListener listener) {
        super(context);
        col = -1;
        clip = null;
        paint = new Paint();
        highlighted = false;
        clipRenderer = new TouchGestureDetector(context, listener);
    }

    /**
     * Views built with this constructor keep clipRenderer null, so they have no gesture detector
     * to forward touches to.
     */
    public ImageItemView(Context context) {
        super(context);
        col = -1;
        clip = null;
        paint = new Paint();
        highlighted = false;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect(0, 0, width, height);
        if (fixedIcon != null) {
            fixedIcon.setBounds(rect);
            fixedIcon.draw(canvas);
        }
        if (clip != null) {
            // if there is a bitmap already render it, otherwise show text message
            Bitmap bitmap = RenderUtil.getEffectBitmap(clip);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            } else {
                // The loading text is one sixth of the cell height, for example 20 px in a 120 px
                // cell.
                paint.setTextSize(height / 6);
                paint.setColor(Color.rgb(255, 255, 255));
                RenderUtil.drawAlignedText(canvas, rect,
                        getContext().getString(R.string.msg_loading), (byte) 1, paint);
            }

            // Draw icons for a group of image
            int margin = listType == 11 ? 5 : 4;
            Drawable sizeIcon = cornerIcon1 != null ? cornerIcon1 : cornerIcon2;
            // The corner icon is one fifth of the cell height and keeps the icon's intrinsic
            // aspect, taken from cornerIcon1 if set, else cornerIcon2. With height 100 and a 40 by
            // 20 icon it is 20 high and 40 wide, placed margin pixels in from the bottom right
            // corner.
            int cornerWidth = sizeIcon == null ? 0
                    : height / 5 * sizeIcon.getIntrinsicWidth() / sizeIcon.getIntrinsicHeight();
            int cornerHeight = height / 5;
            int offsetX = width - margin - cornerWidth;
            int offsetY = height - margin - cornerHeight;
            // A clip with no next clip shows cornerIcon1, and a chained clip shows cornerIcon2 in
            // the same spot.
            if (clip.next == null) {
                if (cornerIcon1 != null) {
                    cornerIcon1.setBounds(offsetX, offsetY, width - margin, height - margin);
                    cornerIcon1.draw(canvas);
                }
            } else {
                if (cornerIcon2 != null) {
                    cornerIcon2.setBounds(offsetX, offsetY, width - margin, height - margin);
                    cornerIcon2.draw(canvas);
                }
            }

            // update group caption with number of images
            if (clip.sourcePath != null) {
                // A non-zero col is appended in parentheses to the file name, as in "name (3)",
                // and col 0 shows the name alone. The caption is written back into the clip's
                // captionBox, so it stays on the clip after this draw.
                if (col != 0)
                    clip.captionBox[0] = String.format("%s (%d)", StorageUtil.stripToFileName(clip.sourcePath), Integer.valueOf(col));
                else
                    clip.captionBox[0] = StorageUtil.stripToFileName(clip.sourcePath);
            }
            // Cells whose listType is 11 draw no caption and use a corner margin of 5 instead of
            // 4.
            if (listType != 11) {
                // draw caption with some padding, shortened with three dots until it fits
                String text = clip.captionBox[0];

                Rect rText = RenderUtil.measureTextRect(canvas, text, null, false, false, false, height / 5, false);
                // Each pass drops six characters and appends "...", a net loss of three, until the
                // measured width is no wider than the cell or too few characters remain to drop.
                while (rText.width() > width && text.length() > 6) {
                    text = text.subSequence(0, text.length() - 6) + "...";
                    rText = RenderUtil.measureTextRect(canvas, text, null, false, false, false, height / 5, false);
                }

                // The caption, shortened or not, is placed at x 10 and one fifth of the cell
                // height down.
                RenderUtil.drawTextLayout(canvas, text, null, false, false, false, 6L,
                        height / 5, new Point(10, height / 5),
                        Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), Color.rgb(0, 0, 0),
                        Color.rgb(0, 0, 0), 0L, 0xFFL, false);
            }
        }
        // The highlight is four 3 px white strips along the edges, drawn last so they sit over the
        // bitmap and caption, and only on cells that hold a clip.
        if (clip != null && highlighted) {
            paint.setColor(Color.rgb(255, 255, 255));
            rect.set(0, 0, width, 3);
            canvas.drawRect(rect, paint);
            rect.set(0, height - 3, width, height);
            canvas.drawRect(rect, paint);
            rect.set(0, 0, 3, height);
            canvas.drawRect(rect, paint);
            rect.set(width - 3, 0, width, height);
            canvas.drawRect(rect, paint);
        }
    }

    public void setClip(EffectClip clip) {
        this.clip = clip;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setCornerIcon1(Drawable cornerIcon1) {
        this.cornerIcon1 = cornerIcon1;
    }

    public void setCornerIcon2(Drawable cornerIcon2) {
        this.cornerIcon2 = cornerIcon2;
    }

    public void setFixedIcon(Drawable fixedIcon) {
        this.fixedIcon = fixedIcon;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
