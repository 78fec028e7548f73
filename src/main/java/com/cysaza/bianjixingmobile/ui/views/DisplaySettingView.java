/*
 * Holds an image being edited as several same-size bitmaps and draws the working copy, rotated and
 * centred, while touch strokes and native pixel routines change it. loadImage makes five copies of
 * one source: firstBitmap for reset, dataBitmap as the edited result that onDraw shows, tabBitmap
 * as the snapshot taken when the first stroke starts, and srcBitmap and effectBitmap as the two
 * sources that strokes paint from. The edit state set by setMode picks the source: states 1, 3 and
 * 5 read from effectBitmap, other non-zero states read from srcBitmap, and state 0 leaves touches
 * to the button. Strokes and resets empty the activity's history list and send stroke points back
 * to the DisplaySettingActivity, which must be the view's context.
 */
package com.cysaza.bianjixingmobile.ui.views;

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

import com.cysaza.bianjixingmobile.util.BitmapUtils;
import com.cysaza.bianjixingmobile.util.Logger;
import com.cysaza.bianjixingmobile.util.model.ImageBuffer;
import com.cysaza.bianjixingmobile.effect.process.ImageProcess;
import com.cysaza.bianjixingmobile.ui.activities.DisplaySettingActivity;

/**
 * @describe 画布渲染层，自定义ImageButton
 * 
 *           具体作用：（1）实现画布界面渲染。 （2）记录画布数据。
 * 
 *           集成用于修图的本地方法：（1）高速模糊；（2）饱和度调整；
 *           （3）色彩滤镜调整；（4）清除滤镜。
 * 
 */
public class DisplaySettingView extends ImageButton {
    // ============以下为图像数据的成员变量===========

    public Handler handler; // 处理消息的句柄
    public Bitmap firstBitmap; // 用于重置功能，保存刚载入的图片；
    public Bitmap tabBitmap; // 涂抹开始前数据的副本；
    public Bitmap dataBitmap; // 真实数据，会随着修改而变化；
    /**
     * Passed as the source of drawTransCircle in states 1, 3 and 5; the refresh methods and
     * updateIntensity rebuild it as the processed or blurred version of the data.
     */
    public Bitmap effectBitmap; // 效果数据；
    /**
     * Passed as the source of drawTransCircle in states 2, 4 and 6; the refresh methods and
     * setTabData reset it to the current data.
     */
    public Bitmap srcBitmap; // 数据的副本；

    // ============以下为本控件在编辑界面保留的属性===========

    public int imageWidth = 0; // 图像显示宽度；
    public int imageHeight = 0; // 图像显示高度；
    public int rotation = 0; // 图像旋转的角度，以度为单位；
    public Rect clipRect = null; // 图像区域；

    // ============以下为修图工具所需要的变量===========

    private byte state = 0x00; // 当前的编辑状态，用来区分是哪种工具
    private int brushSize = 0; // 画刷大小，+5后作为半径；
    private int intensity = 0; // 工具强度，+5后使用；

    // ============以下为色彩滤镜所需要用到的变量===========

    public int saturation = 0; // 饱和度；
    public int hueShift = 0; // 色相偏移；
    public int contrast = 0; // 对比度；
    public int progress = 0; // 模糊和清晰度；
    public int brightness = 0; // 亮度；
    public int tintColor1 = 0; // 色调色彩1；
    public int tintColor2 = 0; // 色调色彩2；
    public int tintColor3 = 0; // 色调色彩3；

    // =============本控件的一些状态===========

    private Context context; // 上下文环境；
    private float lastX; // 上次的坐标
    private float lastY;
    /**
     * Set on the first ACTION_DOWN inside the image and only ever set to true by this class, so
     * later strokes keep the existing tabBitmap snapshot and history.
     */
    public boolean touchStarted = false; // 是否已开始一次涂抹

    // =================本控件的若干native方法的申明========
    public native int nativeApplyFilter(Bitmap data, Bitmap dataSrc,
            int contrast, int hueShift, int saturation, int toneR, int toneG,
            int toneB, int brightness, int width, int height);

    public native int nativeSaturate(Bitmap data, int saturation, int width,
            int height);

    public native int nativeFastBlur(Bitmap data, int width, int height,
            int radius);

    public native int nativeDrawTransCircle(Bitmap dst, Bitmap src, int radius,
            int x, int y, int width, int height);

    public native int nativeClearFilter(Bitmap data, int filterAlpha,
            int width, int height);

    public DisplaySettingView(final Context context) {
        super(context);
        this.context = context;
        initHandler();

    }

    public DisplaySettingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandler();
    }

    /**
     * 用真实数据覆盖srcBitmap与effectBitmap，再对effectBitmap应用效果；
     */
    private synchronized void applyEffect() {
        // A new scratch buffer sized to the display width and height is made on every call and
        // used only by this call to ImageProcess.
        ImageBuffer buff = new ImageBuffer(imageWidth, imageHeight, 16);
        // Both working copies start from the current result, so the effect is recomputed from the
        // edited image rather than the loaded one, and srcBitmap is brought back into step.
        BitmapUtils.copyTo(dataBitmap, srcBitmap);
        BitmapUtils.copyTo(dataBitmap, effectBitmap);
        ImageProcess.process(effectBitmap, buff); // 效果数据
    }

    /**
     * 与applyEffect相同，但按当前强度应用效果；
     */
    private synchronized void applyEffectWithIntensity() {
        ImageBuffer buff = new ImageBuffer(imageWidth, imageHeight, 16);
        BitmapUtils.copyTo(dataBitmap, srcBitmap);
        BitmapUtils.copyTo(dataBitmap, effectBitmap);
        // intensity is stored without the offset, and 5 is added here, so a stored 0 still gives
        // strength 5.
        ImageProcess.processWithIntensity(effectBitmap, buff, intensity + 5); // 效果数据
    }

    /**
     * 用真实数据覆盖srcBitmap与effectBitmap，可选地把模糊后的数据画到effectBitmap；
     */
    private synchronized void setEmptyDataSimple(boolean applyBlur) {
        BitmapUtils.copyTo(dataBitmap, srcBitmap);
        BitmapUtils.copyTo(dataBitmap, effectBitmap);
        if (applyBlur) {
            // Blur is used as the paint source for states 5 and 6, and its radius is intensity +
            // 5; for example, intensity 18 gives radius 23.
            drawBlurredTo(dataBitmap, effectBitmap, imageWidth, imageHeight,
                    intensity + 5);
        }
    }

    /**
     * 本地方法，在指定位置按半径画一个圆形区域；
     * 
     * @param dst
     * @param src
     * @param radius
     * @param x
     * @param y
     */
    public int drawTransCircle(Bitmap dst, Bitmap src, int radius, int x, int y) {
        // The display width and height go with every call, so the native routine works in image
        // coordinates; onTouchEvent subtracts the image's on-screen offset before calling.
        return nativeDrawTransCircle(dst, src, radius, x, y, imageWidth,
                imageHeight);
    }

    /**
     * 高速模糊，模糊的是源图的副本，结果在返回值里面；半径小于1时返回null；
     * 
     * @param src 要模糊的位图数据
     * @param radius 模糊半径
     * @return 模糊后的位图
     */
    public Bitmap blurBitmap(Bitmap src, int radius) {
        Bitmap blurBm = null;
        // A radius of 0 or below leaves blurBm null and does no work; otherwise only the copy is
        // blurred, so the caller owns the returned bitmap and recycles it, as drawBlurredTo and
        // applyFilterWithDialog do.
        if (radius >= 1) {
            blurBm = BitmapUtils.copy(src);
            nativeFastBlur(blurBm, blurBm.getWidth(), blurBm.getHeight(),
                    radius);
        }
        return blurBm;
    }

    /**
     * 释放所有图像位图所占的内存；
     */
    public void recycleBitmaps() {
        // Every bitmap field is recycled and then nulled, so onDraw sees a null dataBitmap and
        // draws nothing until loadImage runs again.
        clipRect = null;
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

    /**
     * 设置修图模式
     * 
     * @param s 编辑状态
     * @param b 画刷大小
     * @param in 强度
     */
    public void setMode(byte s, int b, int in) {
        // Only the values are stored and nothing is regenerated here; the refresh methods rebuild
        // effectBitmap and srcBitmap for the new state.
        state = s;
        brushSize = b;
        intensity = in;
    }

    /**
     * 清除滤镜效果，这是一个本地方法；
     * 
     * @param filterAlpha
     */
    public void clearFilter(final int filterAlpha) {
        // Works in place on dataBitmap; applyFilterWithDialog passes values from 29 down to 13 as
        // progress rises above 50.
        nativeClearFilter(dataBitmap, filterAlpha, imageWidth, imageHeight);
    }

    /**
     * 设置修图强度，状态一致时刷新effectBitmap；
     * 
     * @param in 强度
     * @param s 状态
     * @param refresh 状态5、6时是否刷新
     */
    public void updateIntensity(final int in, final int s, final boolean refresh) {
        intensity = in;

        // A call for a state other than the current one only stores the new intensity, which takes
        // effect the next time that state's effect is built.
        if (s == state) {
            if (state == 3 || state == 4) {
                ImageBuffer buff = new ImageBuffer(imageWidth, imageHeight, 16);
                Canvas canvas = new Canvas(effectBitmap);
                Paint p = new Paint();
                // tabBitmap, the data as it was before the current stroke, is drawn over
                // effectBitmap first, so each call applies the effect to a fresh copy instead of
                // on top of the earlier result.
                canvas.drawBitmap(tabBitmap, 0, 0, p);
                ImageProcess.processWithIntensity(effectBitmap, buff, intensity + 5);
                invalidate();
            } else if (state == 5 || state == 6) {
                // refresh is false when called from reset, which rebuilds states 5 and 6 itself,
                // and true when called from setIntensity.
                if (refresh) {
                    drawBlurredTo(tabBitmap, effectBitmap, imageWidth,
                            imageHeight, intensity + 5);
                    invalidate();
                }
            }
        }
    }

    /**
     * 打开一张图片做编辑，传入的位图复制后被回收；
     * 
     * @param image 位图源
     * @param width 显示宽
     * @param height 显示高
     * @param rotation 旋转角度
     */
    public void loadImage(Bitmap image, int width, int height, int rotation) {
        // A null image is ignored and leaves every field as it was.
        if (image != null) {
            this.imageWidth = width;
            this.imageHeight = height;
            this.rotation = rotation;

            // Five separate copies are made so the roles described on the fields never share
            // pixels; the input is recycled right after, so the caller must not use it again.
            firstBitmap = BitmapUtils.copy(image);
            dataBitmap = BitmapUtils.copy(image);
            tabBitmap = BitmapUtils.copy(image);
            srcBitmap = BitmapUtils.copy(image);
            effectBitmap = BitmapUtils.copy(image);
            BitmapUtils.recycle(image);
            // clipRect covers the whole display area given by width and height.
            clipRect = new Rect(0, 0, width, height);
        }
    }

    /**
     * 把真实数据复制到tab数据；
     */
    public void copyDataToTab() {
        BitmapUtils.copyTo(dataBitmap, tabBitmap);
    }

    /**
     * 把模糊后的src拉伸绘制到dst上；
     * 
     * @param src
     * @param dst
     * @param width
     * @param height
     * @param radius
     */
    public void drawBlurredTo(Bitmap src, Bitmap dst, int width, int height,
            int radius) {
        // The blurred copy is stretched from its own full size onto the full size of dst, then
        // recycled; dst keeps the result.
        Bitmap b = blurBitmap(src, radius);
        Canvas c = new Canvas(dst);
        Rect rect1 = new Rect(0, 0, b.getWidth(), b.getHeight());
        Rect rect2 = new Rect(0, 0, dst.getWidth(), dst.getHeight());
        c.drawBitmap(b, rect1, rect2, new Paint());
        BitmapUtils.recycle(b);
    }

    /**
     * 设置图像饱和度调整；
     * 
     * @param saturation 饱和度
     */
    public boolean saturate(int saturation) {
        // The native routine edits dataBitmap in place, and a return code of 0 is reported as
        // true.
        return (nativeSaturate(dataBitmap, saturation, imageWidth, imageHeight) == 0);
    }

    /**
     * 重置编辑的图片，回到刚打开的原始状态；
     */
    public void reset() {
        // Every working bitmap except firstBitmap is overwritten from the loaded image, so reset
        // can be repeated any number of times.
        BitmapUtils.copyTo(firstBitmap, dataBitmap);
        BitmapUtils.copyTo(firstBitmap, tabBitmap);
        BitmapUtils.copyTo(firstBitmap, srcBitmap);
        BitmapUtils.copyTo(firstBitmap, effectBitmap);
        // The history is emptied by removing the head once for each entry counted at the start.
        int tempSize = ((DisplaySettingActivity) context).historyList.size();
        for (int i = 0; i < tempSize; i++) {
            ((DisplaySettingActivity) context).historyList.remove(0);
        }
        // Brush size goes back to 50, giving radius 55, and intensity goes back to 18, giving
        // strength 23; because refresh is false, updateIntensity rebuilds only states 3 and 4
        // here.
        setSize(50);
        updateIntensity(18, state, false);
        // States 1 and 2 take the plain effect, 3 and 4 take the effect at the restored intensity,
        // and 5 and 6 take plain copies without blur; state 0 and any other state only redraw.
        switch (state) { // 按当前状态重新生成效果数据
        case 1:
            applyEffect();
            break;
        case 2:
            applyEffect();
            break;
        case 3:
            applyEffectWithIntensity();
            break;
        case 4:
            applyEffectWithIntensity();
            break;
        case 5:
            setEmptyDataSimple(false);
            break;
        case 6:
            setEmptyDataSimple(false);
            break;
        default:
            break;
        }
        invalidate();
    }

    /**
     * 返回编辑的数据；
     */
    public Bitmap getData() {
        return dataBitmap;
    }

    public int getState() {
        return state;
    }

    public Bitmap getTabData() {
        return tabBitmap;
    }

    /**
     * 显示等待对话框，并应用色彩滤镜、饱和度与清晰度调整；
     */
    public synchronized void applyFilterWithDialog() {
        // The dialog is shown and dismissed within this same synchronized call on the calling
        // thread, so all the filter work below runs between the two.
        Dialog waitingDialog = new Dialog(context);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ProgressBar mProgressBar = new ProgressBar(context);
        waitingDialog.setContentView(mProgressBar);
        waitingDialog.setOnCancelListener(new DialogCancelListener(this));
        waitingDialog.show();

        // Each tint channel is that channel summed over the three tint colours, so it ranges from
        // 0 to 765; red, white and black, for example, give toneR 255 + 255 + 0 = 510.
        int ton = Color.red(tintColor1) + Color.red(tintColor2)
                + Color.red(tintColor3);
        int tog = Color.green(tintColor1) + Color.green(tintColor2)
                + Color.green(tintColor3);
        int tob = Color.blue(tintColor1) + Color.blue(tintColor2)
                + Color.blue(tintColor3);
        nativeApplyFilter(dataBitmap, tabBitmap, contrast, hueShift,
                saturation, ton, tog, tob, brightness, imageWidth, imageHeight);
        saturate(saturation);
        // progress 50 is neutral. Above 50, clearFilter gets 29 - (progress - 50) / 3, so 80 gives
        // 19 and 100 gives 13. Below 50, the data is blurred with radius 7 - progress / 7, so 0
        // gives 7 and 21 gives 4.
        if (progress == 50) {
            waitingDialog.dismiss();
        } else {
            if (progress > 50) {
                clearFilter(29 - (progress - 50) / 3);
            } else if (progress < 50) {
                Bitmap blurredData = blurBitmap(dataBitmap, 7 - progress / 7);
                // The blurred copy is written back over dataBitmap and then recycled, because
                // blurBitmap never changes its source.
                BitmapUtils.copyTo(blurredData, dataBitmap);
                BitmapUtils.recycle(blurredData);
            }
            waitingDialog.dismiss();
        }
    }

    /**
     * 重新生成效果数据并刷新界面；
     */
    public synchronized void refreshEffect() {
        applyEffect();
        invalidate();
    }

    public synchronized void refreshEffectWithIntensity() {
        applyEffectWithIntensity();
        invalidate();
    }

    public synchronized void refreshEmptyData() {
        setEmptyDataSimple(true);
        invalidate();
    }

    /**
     * 初始化一个信息处理器；
     */
    public void initHandler() {
        // Both constructors call this, so handler is set as soon as the view is constructed.
        handler = new DisplayHandler(this);
    }

    /**
     * 按旋转角度把数据居中绘制到控件上；
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataBitmap != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            Matrix matrix = new Matrix();
            // A rotated copy is built for every frame and recycled after drawing, so dataBitmap
            // itself stays unrotated.
            matrix.setRotate(rotation);
            Bitmap rotatedBitmap = BitmapUtils.createBitmap(dataBitmap, 0,
                    0, dataBitmap.getWidth(), dataBitmap.getHeight(), matrix,
                    false);
            int imageViewWidth = imageWidth;
            if (rotation == 90 || rotation == 270) {
                // For quarter turns, the width is scaled so the rotated image keeps its aspect at
                // the display height; imageWidth 400 and imageHeight 300 give 300 / 400 * 300 =
                // 225.
                imageViewWidth = (int) ((float) imageHeight / imageWidth * imageHeight);
            }
            // The target rectangle is centred using halving shifts; in a 600x500 view with width
            // 225 and height 300, it spans 187,100 to 412,400.
            Rect rect = new Rect((viewWidth - imageViewWidth) >> 1,
                    (viewHeight - imageHeight) >> 1,
                    (viewWidth + imageViewWidth) >> 1,
                    (viewHeight + imageHeight) >> 1);
            Rect rect2 = new Rect(0, 0, rotatedBitmap.getWidth(),
                    rotatedBitmap.getHeight());
            canvas.drawBitmap(rotatedBitmap, rect2, rect, new Paint());
            BitmapUtils.recycle(rotatedBitmap);
        }
    }

    /**
     * 在图像区域内按下和移动时，沿手指轨迹按画刷半径处理数据；
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = false;

        if (state == 0) {
            result = super.onTouchEvent(event);
        } else {
            // The hit area uses imageWidth and imageHeight without the quarter-turn width used in
            // onDraw, and touch coordinates are later made relative to its top-left corner.
            int left = (getWidth() - imageWidth) >> 1;
            int top = (getHeight() - imageHeight) >> 1;
            int right = (getWidth() + imageWidth) >> 1;
            int bottom = (getHeight() + imageHeight) >> 1;
            float x = (float) (event.getX());
            float y = (float) (event.getY());

            // Touches outside the centred image rectangle go to ImageButton unchanged and paint
            // nothing.
            if (x < left || y < top || x > right || y > bottom) { // 超出图像区域的事件不处理
                result = super.onTouchEvent(event);
            } else {
                // The order matters: the history is emptied, prepareTouchEdit runs before the data
                // is snapshotted into tabBitmap, and beginTouchEdit runs after it.
                if (!touchStarted && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 首次按下时清空历史记录，并保存涂抹前的数据
                    Logger.log("FirstDown", "Touch");
                    int tempSize = ((DisplaySettingActivity) context).historyList.size();
                    for (int i = 0; i < tempSize; i++) {
                        ((DisplaySettingActivity) context).historyList.remove(0);
                    }
                    Logger.log("FirstDown Size",
                            ((DisplaySettingActivity) context).historyList.size() + "");
                    ((DisplaySettingActivity) context).prepareTouchEdit();
                    BitmapUtils.copyTo(dataBitmap, tabBitmap);
                    ((DisplaySettingActivity) context).beginTouchEdit();
                    ((DisplaySettingActivity) context).updateEditControls();
                    touchStarted = true;
                }
                x -= left;
                y -= top;
                // Brush size 50, as set by reset, gives a radius of 55 pixels.
                int radius = brushSize + 5;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((DisplaySettingActivity) context).pointList.clear();
                    // Each dab is also recorded through addStrokePoint with its radius and state,
                    // so the activity receives the same points that were painted.
                    if (state == 1 || state == 3 || state == 5) { // 这些状态在effectBitmap中渲染
                        drawTransCircle(dataBitmap, effectBitmap, radius,
                                (int) x, (int) y);
                    } else {
                        drawTransCircle(dataBitmap, srcBitmap, radius, (int) x,
                                (int) y);
                    }
                    ((DisplaySettingActivity) context).addStrokePoint((int) x, (int) y, radius,
                            state);
                    invalidate();
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 按半径的一半为步长在两点之间插值
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Dabs are spaced about half a radius apart; with radius 55, a 200-pixel move
                    // gives (int)(400 / 55) = 7 dabs, while a 20-pixel move gives 0 and only the
                    // end dab below is drawn.
                    int steps = (int) (((float) Math.sqrt(dx * dx + dy * dy) * 2.0f / radius));
                    float nextX = lastX;
                    float nextY = lastY;
                    if (steps > 0) {
                        float stepDx = dx / steps;
                        float stepDy = dy / steps;
                        for (int i = 0; i < steps; i++) {
                            nextX += stepDx;
                            nextY += stepDy;
                            if (state == 1 || state == 3 || state == 5) {
                                drawTransCircle(dataBitmap, effectBitmap,
                                        radius, (int) nextX, (int) nextY);
                            } else {
                                drawTransCircle(dataBitmap, srcBitmap, radius,
                                        (int) nextX, (int) nextY);
                            }
                            ((DisplaySettingActivity) context).addStrokePoint((int) nextX,
                                    (int) nextY, radius, state);
                        }
                    }
                    // After the loop the last interpolated point usually lands on the new
                    // position, so this end dab is drawn only when steps was 0 or float rounding
                    // left a gap.
                    if (nextX != x || nextY != y) {
                        if (state == 1 || state == 3 || state == 5) {
                            drawTransCircle(dataBitmap, effectBitmap, radius,
                                    (int) x, (int) y);
                        } else {
                            drawTransCircle(dataBitmap, srcBitmap, radius,
                                    (int) x, (int) y);
                        }
                        ((DisplaySettingActivity) context).addStrokePoint((int) x, (int) y, radius,
                                state);
                    }
                    invalidate();
                    lastX = x;
                    lastY = y;
                    break;
                }
                // Other actions such as ACTION_UP paint nothing, but every event inside the image
                // still goes to ImageButton and its result is returned.
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    public void setDataBitmap(Bitmap dataBitmap) {
        // Each bitmap setter recycles the bitmap it replaces and keeps the new one as its own.
        BitmapUtils.recycle(this.dataBitmap);
        this.dataBitmap = dataBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        BitmapUtils.recycle(this.effectBitmap);
        this.effectBitmap = effectBitmap;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
        BitmapUtils.recycle(this.firstBitmap);
        this.firstBitmap = firstBitmap;
    }

    public void setIntensity(int intensity) {
        // The current state is passed, so the state check in updateIntensity always matches and
        // states 3 to 6 redraw at once.
        updateIntensity(intensity, state, true);
    }

    public void setSize(int size) {
        brushSize = size;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        BitmapUtils.recycle(this.srcBitmap);
        this.srcBitmap = srcBitmap;
    }

    public void setTabCompleteDataBitmap(Bitmap tabCompleteDataBitmap) {
        BitmapUtils.recycle(this.tabBitmap);
        this.tabBitmap = tabCompleteDataBitmap;
    }

    public void setTabData(Bitmap tabData) {
        // The four working bitmaps are overwritten in place but firstBitmap is kept, so reset
        // still returns to the loaded image.
        BitmapUtils.copyTo(tabData, tabBitmap);
        BitmapUtils.copyTo(tabData, dataBitmap);
        BitmapUtils.copyTo(tabData, srcBitmap);
        BitmapUtils.copyTo(tabData, effectBitmap);
    }

}
