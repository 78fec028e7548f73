/*
 * Shows an editable photo, lets the user paint an effect onto it with finger strokes, and runs
 * whole-image filters through native routines. initBitmaps makes five working copies of the input,
 * and those copies must exist before any drawing, touch or filter call. dataBitmap is the one
 * shown. srcBitmap and effectBitmap are the two sources that strokes copy from. tabBitmap holds a
 * snapshot, and firstBitmap holds the original for resetAll. state, set through setFilterParams,
 * decides whether touches paint and which source and which refresh path apply. Touch handling also
 * reaches into the hosting ImageActivity to clear and push undo states and to record painted
 * areas.
 */
package com.cysaza.qditorproluno.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.cysaza.qditorproluno.ColorResources;
import com.cysaza.qditorproluno.core.model.BmpImage;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.effect.process.ImageProcess;
import com.cysaza.qditorproluno.ui.activities.ImageActivity;

public class DisplaySettingView extends ImageButton {
    /**
     * Kept untouched after initBitmaps so resetAll can restore every other bitmap from it.
     */
    public Bitmap firstBitmap;
    public Bitmap tabBitmap;
    /**
     * The only bitmap onDraw shows; strokes, filters and blurs all write into it.
     */
    public Bitmap dataBitmap;
    public Bitmap srcBitmap;
    public Bitmap effectBitmap;
    /**
     * Size of the image in view pixels. onDraw and onTouchEvent use it to center the image and map
     * touches into image coordinates.
     */
    public int height;
    public int width;
    public int rotation;
    private int size;
    private int intensity;
    public int progress;
    public int filterBrightness;
    public int filterContrast;
    public int filterTint;
    public int filterSaturation;
    public int filterColorA;
    public int filterColorB;
    public int filterColorC;
    public boolean touchStarted;
    public Rect bounds;
    /**
     * 0 disables painting and passes every touch to ImageButton. 1, 3 and 5 paint from
     * effectBitmap, 2, 4 and 6 from srcBitmap. 3 and 4 use the intensity-based effect and 5 and 6
     * use blur.
     */
    private byte state;
    private Context context;
    public Handler handler;
    private float x;
    private float y;

    /**
     * Both constructors reset every field to zero or null and create the handler; nothing is drawn
     * until initBitmaps supplies a bitmap.
     */
    public DisplaySettingView(Context context) {
        super(context);
        bounds = null;
        firstBitmap = null;
        tabBitmap = null;
        dataBitmap = null;
        srcBitmap = null;
        effectBitmap = null;
        width = 0;
        height = 0;
        rotation = 0;
        state = 0;
        size = 0;
        intensity = 0;
        filterSaturation = 0;
        filterBrightness = 0;
        filterContrast = 0;
        progress = 0;
        filterTint = 0;
        filterColorA = 0;
        filterColorB = 0;
        filterColorC = 0;
        touchStarted = false;
        this.context = context;
        initHandler();
    }

    public DisplaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = null;
        firstBitmap = null;
        tabBitmap = null;
        dataBitmap = null;
        srcBitmap = null;
        effectBitmap = null;
        width = 0;
        height = 0;
        rotation = 0;
        state = 0;
        size = 0;
        intensity = 0;
        filterSaturation = 0;
        filterBrightness = 0;
        filterContrast = 0;
        progress = 0;
        filterTint = 0;
        filterColorA = 0;
        filterColorB = 0;
        filterColorC = 0;
        touchStarted = false;
        this.context = context;
        initHandler();
    }

    /**
     * Copies the current dataBitmap into srcBitmap and effectBitmap, then runs the fixed effect
     * over effectBitmap using a fresh 16-bit-depth work buffer of the image size.
     */
    private synchronized void applyFilterOnce() {
        BmpImage buffer = new BmpImage(width, height, 16);
        BitmapUtils.drawInto(dataBitmap, srcBitmap);
        BitmapUtils.drawInto(dataBitmap, effectBitmap);
        ImageProcess.applyEffect(effectBitmap, buffer);
    }

    /**
     * Same as applyFilterOnce, but passes intensity + 5, so intensity 0 still gives strength 5.
     */
    private synchronized void applyFilterSized() {
        BmpImage buffer = new BmpImage(width, height, 16);
        BitmapUtils.drawInto(dataBitmap, srcBitmap);
        BitmapUtils.drawInto(dataBitmap, effectBitmap);
        ImageProcess.applyEffectWithIntensity(effectBitmap, buffer, intensity + 5);
    }
    
    /**
     * With flag false, only the copies are refreshed; with flag true, effectBitmap is then
     * replaced by a blurred version of dataBitmap.
     */
    private synchronized void setEmptyDataSimple(boolean flag) {
        BitmapUtils.drawInto(dataBitmap, srcBitmap);
        BitmapUtils.drawInto(dataBitmap, effectBitmap);
        if (flag) {
            blurInto(dataBitmap, effectBitmap, width, height, intensity + 5);
        }
    }

    /**
     * A radius below 1 returns null instead of a copy, so callers must keep the radius at 1 or
     * more. Otherwise the copy is blurred in place and src is left unchanged.
     */
    public Bitmap blurBitmap(Bitmap src, int radius) {
        Bitmap copy;
        if (radius < 0x1) {
            copy = null;
        } else {
            copy = BitmapUtils.copy(src);
            nativeFastBlur(copy, copy.getWidth(), copy.getHeight(), radius);
        }
        return copy;
    }

    /**
     * Every bitmap is nulled after recycling, so onDraw's null check stops drawing and no recycled
     * bitmap is used again.
     */
    public void recycleBitmaps() {
        bounds = null;
        BitmapUtils.recycle(firstBitmap);
        firstBitmap = null;
        BitmapUtils.recycle(tabBitmap);
        tabBitmap = null;
        BitmapUtils.recycle(dataBitmap);
        dataBitmap = null;
        BitmapUtils.recycle(srcBitmap);
        srcBitmap = null;
        BitmapUtils.recycle(effectBitmap);
        effectBitmap = null;
    }

    public void setFilterParams(byte state, int size, int intensity) {
        this.state = state;
        this.size = size;
        this.intensity = intensity;
    }

    public void clearFilter(int level) {
        nativeClearFilter(dataBitmap, level, width, height);
    }

    public void copyDataToTab() {
        BitmapUtils.drawInto(dataBitmap, tabBitmap);
    }
    
    /**
     * The blurred copy is stretched to fill dest, then recycled, so dest holds the only result.
     */
    public void blurInto(Bitmap src, Bitmap dest, int width, int height, int intensity) {
        Bitmap blurSrc = blurBitmap(src, intensity);
        new Canvas(dest).drawBitmap(blurSrc, new Rect(0x0, 0x0, blurSrc.getWidth(), blurSrc.getHeight()),
                new Rect(0x0,0x0, dest.getWidth(), dest.getHeight()), new Paint());
        BitmapUtils.recycle(blurSrc);
    }
    
    public int drawTransCircle(Bitmap first, Bitmap second, int radius, int x, int y) {
        return nativeDrawTransCircle(first, second, radius, x, y, width, height);
    }

    /**
     * The intensity is stored even when state does not match, but the effect is rebuilt only when
     * the caller's state equals the current one. States 3 and 4 rebuild effectBitmap from
     * tabBitmap; 5 and 6 blur tabBitmap into it, and only when needBlur is true.
     */
    public void updateEffect(int i, int state, boolean needBlur) {
        intensity = i;
        if (state == this.state) {
            switch (this.state) {
            case 3:
            case 4:
                BmpImage buffer = new BmpImage(width, height, 16);
                Canvas canvas = new Canvas(effectBitmap);
                canvas.drawBitmap(tabBitmap, 0.0f, 0.0f, new Paint());
                ImageProcess.applyEffectWithIntensity(effectBitmap, buffer, intensity + 5);
                invalidate();
                break;
            case 5:
            case 6:
                if (needBlur) {
                    blurInto(tabBitmap, effectBitmap, width, height, intensity + 5);
                    invalidate();
                }
                break;
            }
        }
    }

    /**
     * A null bitmap leaves the view unchanged.
     */
    public void initBitmaps(Bitmap bitmap, int width, int height, int rotation) {
        if (bitmap != null) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            firstBitmap = BitmapUtils.copy(bitmap);
            dataBitmap = BitmapUtils.copy(bitmap);
            tabBitmap = BitmapUtils.copy(bitmap);
            srcBitmap = BitmapUtils.copy(bitmap);
            effectBitmap = BitmapUtils.copy(bitmap);
            // The caller's bitmap is recycled after copying, so the caller must not use it
            // afterwards.
            BitmapUtils.recycle(bitmap);
            bounds = new Rect(0, 0, width, height);
        }
    }

    public native int nativeClearFilter(Bitmap bitmap, int level, int width, int height);
    
    public native int nativeDrawTransCircle(Bitmap background, Bitmap alpha, int radius, int x, int y, int w, int h);
    
    public native int nativeFastBlur(Bitmap bitmap, int width, int height, int radius);
    
    public native int nativeApplyFilter(Bitmap base, Bitmap dest, int brightness, int saturation, int contrast,
            int tintRed, int tintGreen, int tintBlue, int tintSaturation, int width, int height);
    
    public native int nativeSaturate(Bitmap bitmap, int level, int width, int height);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataBitmap != null) {
            int canvasW = this.getWidth();
            int canvasH = this.getHeight();
            canvas.drawColor(getResources().getColor(ColorResources.display_setting_bg));
            Matrix transform = new Matrix();
            transform.setRotate(rotation);
            // A rotated copy is made on every draw and recycled once drawn, so dataBitmap itself
            // is never rotated.
            Bitmap bmp = BitmapUtils.copyWithMatrix(this.dataBitmap, 0x0, 0x0, this.dataBitmap.getWidth(), 
                    this.dataBitmap.getHeight(), transform, false);
            if (bmp != null) {
                int newWidth = width;
                // For 90 or 270 degrees the box keeps the stored height and shrinks the width to
                // height*height/width: width 400 and height 300 give 225.
                if (this.rotation == 0x5A || this.rotation == 0x10E) {
                    newWidth = (int)((height / ((float)width)) * height);
                }
                // Shift binds looser than plus and minus, so the box is centered: left (canvasW -
                // newWidth) >> 1, right (canvasW + newWidth) >> 1.
                Rect destRect = new Rect((canvasW - newWidth) >> 1, (canvasH - this.height) >> 1,
                                        canvasW + newWidth >> 1, canvasH + this.height >> 1);
                canvas.drawBitmap(bmp, new Rect(0x0, 0x0, bmp.getWidth(), bmp.getHeight()), destRect, new Paint());
                BitmapUtils.recycle(bmp);
            }
        }
    }

    public int getState() { return this.state; }

    public Bitmap getTabData() { return this.tabBitmap; }
    
    public Bitmap getData() { return this.dataBitmap; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.state == 0) {
            return super.onTouchEvent(event);
        } else {
            // Bounds of the centered, unrotated image. Touches outside it are passed to
            // ImageButton without painting.
            int left = (this.getWidth() - width) >> 1;
            int top = (this.getHeight() - height) >> 1;
            int right = (this.getWidth() + width) >> 1;
            int bottom = (this.getHeight() + height) >> 1;
            if ((event.getX() < left) || (event.getY() < top) || (event.getX() > right) || (event.getY() > bottom)) {
                return super.onTouchEvent(event);
            } else {
                // Only the first press ever sets up the session: it empties undoStates, resets the
                // colors, snapshots dataBitmap into tabBitmap and pushes one undo state. No method
                // here sets touchStarted back to false.
                if (this.touchStarted == false && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    Logger.logWarning("FirstDown", "Touch");
                    // The count is read before the loop, and the head element is removed that many
                    // times, which empties the list.
                    int historySize = ((ImageActivity)context).undoStates.size();
                    for (int i = 0x0; i < historySize; i++) 
                        ((ImageActivity)context).undoStates.remove(0x0);
                    Logger.logWarning("FirstDown Size", String.valueOf(((ImageActivity)context).undoStates.size()));
                    ((ImageActivity)context).resetBaseColor();
                    BitmapUtils.drawInto(dataBitmap, tabBitmap);
                    ((ImageActivity)context).resetColor();
                    ((ImageActivity)context).pushUndo();
                    touchStarted = true;
                }
                float tx = event.getX() - left;
                float ty = event.getY() - top;
                // The stroke radius is the configured size plus 5, so size 0 still paints a radius
                // of 5.
                int size = this.size + 5;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageActivity)context).imageRects.clear();
                        if (state == 0x1 || state == 0x3 || state == 0x5)
                            drawTransCircle(dataBitmap, effectBitmap, size, (int)tx, (int)ty);
                        else
                            drawTransCircle(dataBitmap, srcBitmap, size, (int)tx, (int)ty);
                        ((ImageActivity)context).addRect((int)tx - size, (int)tx + size, (int)ty + size, (int)ty - size);
                        invalidate();
                        x = tx;
                        y = ty;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = tx - x;
                        float moveY = ty - y;
                        // Fill the gap between the previous and the current point with circles
                        int count = (int)(2.0f * (float)Math.sqrt(moveX * moveX + moveY * moveY) / size);
                        float x1 = x, y1 = y;
                        if (count > 0x0) {
                            float dx = moveX / count;
                            float dy = moveY / count;
                            for (int i = 0; i < count; i++) {
                                x1 += dx;
                                y1 += dy;
                                if (state == 0x1 || state == 0x3 || state == 0x5)
                                    drawTransCircle(dataBitmap, effectBitmap, size, (int)x1, (int)y1);
                                else
                                    drawTransCircle(dataBitmap, srcBitmap, size, (int)x1, (int)y1);
                                ((ImageActivity)context).addRect((int)x1 - size, (int)x1 + size, (int)y1 + size, (int)y1 - size);
                            }
                        }
                        // Adds a last stamp at the touch point when the steps did not land on it
                        // exactly, or when the move was too short for any step.
                        if (x1 != tx || y1 != ty) {
                            if (state == 0x1 || state == 0x3 || state == 0x5)
                                drawTransCircle(dataBitmap, effectBitmap, size, (int)tx, (int)ty);
                            else
                                drawTransCircle(dataBitmap, srcBitmap, size, (int)tx, (int)ty);
                            ((ImageActivity)context).addRect((int)tx - size, (int)tx + size, (int)ty + size, (int)ty - size);
                        }
                        invalidate();
                        x = tx;
                        y = ty;
                        break;
                }
                return super.onTouchEvent(event);
            }
        }
    }

    public boolean saturate(int saturationVal) {
        return nativeSaturate(dataBitmap, saturationVal, width, height) == 0;
    }

    /**
     * Each setter recycles the bitmap it replaces, and the view then owns the one passed in.
     */
    public void setDataBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(dataBitmap);
        dataBitmap = bitmap;
    }

    public void setEffectBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(effectBitmap);
        effectBitmap = bitmap;
    }

    public void setFirstBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(firstBitmap);
        firstBitmap = bitmap;
    }

    /**
     * Always rebuilds the effect for the current state, including the blur for states 5 and 6.
     */
    public void setIntensity(int i) {
        updateEffect(i, state, true);
    }

    public void setSize(int s) {
        size = s;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(srcBitmap);
        srcBitmap = bitmap;
    }

    public void setTabCompleteDataBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(tabBitmap);
        tabBitmap = bitmap;
    }

    /**
     * Copies one bitmap into all four working bitmaps but leaves firstBitmap, so resetAll still
     * restores the original.
     */
    public void setTabData(Bitmap bitmap) {
        BitmapUtils.drawInto(bitmap, tabBitmap);
        BitmapUtils.drawInto(bitmap, dataBitmap);
        BitmapUtils.drawInto(bitmap, srcBitmap);
        BitmapUtils.drawInto(bitmap, effectBitmap);
    }

    /**
     * Restores the four working bitmaps from firstBitmap and empties the activity's undo list. It
     * then sets the brush size to 50 and the intensity to 18 and rebuilds the effect source for
     * the current state.
     */
    public void resetAll() {
        BitmapUtils.drawInto(firstBitmap, dataBitmap);
        BitmapUtils.drawInto(firstBitmap, tabBitmap);
        BitmapUtils.drawInto(firstBitmap, srcBitmap);
        BitmapUtils.drawInto(firstBitmap, effectBitmap);
        int clist_size = ((ImageActivity)context).undoStates.size();
        for (int i = 0x0; i < clist_size; i++) {
            ((ImageActivity)context).undoStates.remove(0x0);
        }
        this.setSize(50);
        // needBlur is false, so states 5 and 6 skip the blur here; for them, the switch below only
        // refreshes the copies.
        updateEffect(18, this.state, false);
        switch (this.state) {
            case 1:
                applyFilterOnce();
                break;
            case 2:
                applyFilterOnce();
                break;
            case 3:
                // With intensity now 18, the sized effect runs at strength 23.
                applyFilterSized();
                break;
            case 4:
                applyFilterSized();
                break;
            case 5:
                setEmptyDataSimple(false);
                break;
            case 6:
                setEmptyDataSimple(false);
                break;
        }
        invalidate();
    }

    public synchronized void refreshFilter() {
        applyFilterOnce();
        invalidate();
    }

    public synchronized void refreshSizedFilter() {
        applyFilterSized();
        invalidate();
    }

    public synchronized void refreshBlur() {
        setEmptyDataSimple(true);
        invalidate();
    }
    
    public void initHandler() {
        handler = new DisplayHandler(this);
    }

    /**
     * The progress dialog is shown before the native work and dismissed on both paths once it
     * ends; cancelling it goes to DisplayCancelListener.
     */
    public synchronized void applyFilterWithDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(new ProgressBar(context));
        dialog.setOnCancelListener(new DisplayCancelListener(this));
        dialog.show();
        // Each channel is the sum of the three colors' channels, so it ranges from 0 to 765.
        int r = Color.red(filterColorA) + Color.red(filterColorB) + Color.red(filterColorC);
        int g = Color.green(filterColorA) + Color.green(filterColorB) + Color.green(filterColorC);
        int b = Color.blue(filterColorA) + Color.blue(filterColorB) + Color.blue(filterColorC);
        nativeApplyFilter(dataBitmap, tabBitmap, filterContrast, filterBrightness, filterSaturation,
                r, g, b, filterTint, width, height);
        saturate(filterSaturation);
        // progress 50 is neutral: no sharpening and no blur is added.
        if (progress == 50) {
            dialog.dismiss();
        } else {
            Bitmap bmp;
            if (progress > 50) {
                // Above 50 the level falls by one for every 3 steps: progress 80 gives 29 - 10 =
                // 19.
                clearFilter(29 - (progress - 50) / 3);
            } else if (progress < 50) {
                // Below 50 the radius grows as progress falls: progress 14 gives 7 - 2 = 5 and
                // progress 0 gives 7. The blurred copy is drawn back into dataBitmap and then
                // recycled.
                bmp = blurBitmap(dataBitmap, 7 - progress / 7);
                BitmapUtils.drawInto(bmp, dataBitmap);
                BitmapUtils.recycle(bmp);
            }
            dialog.dismiss();
        }
    }

}
