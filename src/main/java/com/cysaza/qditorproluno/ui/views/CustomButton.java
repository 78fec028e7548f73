/*
 * Draws an image, and optionally text, on top of a standard Button in one of four layouts chosen
 * by styleId. loadAttributes reads every layout value from XML attributes or the theme's
 * customButtonStyle. onDraw then computes sizes as fifteenths of the current view height, places
 * the text and image, and gives the image the view's selected, pressed or focused state.
 * onDetachedFromWindow and onAttachedToWindow hand the drawable between buttonImage and
 * detachedImage.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cysaza.qditorproluno.AttrResources;
import com.cysaza.qditorproluno.StyleableResources;

public class CustomButton extends Button {
    
    /**
     * When null, onDraw draws only what the base Button draws.
     */
    public Drawable buttonImage;
    public String buttonText;
    /**
     * 1 puts the text right of the image and centers both as a group; 2 puts the image at
     * paddingLeft with the text after it; 3 centers the text and puts the image at paddingLeft;
     * any other value draws the image alone, centered.
     */
    public int styleId;
    /**
     * Both imageSize and textSize are in fifteenths of the view height, so 15 fills the full
     * height.
     */
    public int imageSize;
    public int textSize;
    public int textColor;
    public int selectedTextColor;
    public boolean textBold;
    public int paddingLeft;
    public int paddingRight;
    /**
     * Holds buttonImage while the view is detached, and is restored from there on the next attach.
     */
    private Drawable detachedImage;

    /**
     * No attributes are read here, so styleId is 0 and buttonImage is null: onDraw adds nothing
     * until the public fields are set.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        // Values missing from the XML fall back to the theme's customButtonStyle, then to the
        // defaults given below; the array must be recycled once read.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, StyleableResources.CustomButton, AttrResources.customButtonStyle, 0);
        this.buttonImage = typedArray.getDrawable(StyleableResources.CustomButton_buttonImage);
        this.buttonText = typedArray.getString(StyleableResources.CustomButton_buttonText);
        this.styleId = typedArray.getInteger(StyleableResources.CustomButton_buttonStyleID, 0x0);
        // The default 9 makes the image 9/15 of the view height; the text default 4 gives 4/15.
        this.imageSize = typedArray.getInteger(StyleableResources.CustomButton_buttonImageSize, 0x9);
        this.textSize = typedArray.getInteger(StyleableResources.CustomButton_buttonTextSize, 0x4);
        this.textColor = typedArray.getInteger(StyleableResources.CustomButton_buttonTextColor, Color.rgb(0x5C, 0x5C, 0x5C));
        this.selectedTextColor = typedArray.getInteger(StyleableResources.CustomButton_buttonTextColorSelected, Color.rgb(0x00, 0x7F, 0xEB));
        this.textBold = typedArray.getBoolean(StyleableResources.CustomButton_buttonTextBold, false);
        // getDimension returns pixels as a float, truncated here to whole pixels.
        this.paddingLeft = (int)typedArray.getDimension(StyleableResources.CustomButton_buttonPaddingLeft, 0.0f);
        this.paddingRight = (int)typedArray.getDimension(StyleableResources.CustomButton_buttonPaddingRight, 0.0f);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A drawable assigned while detached takes priority over the saved one; the saved
        // reference is dropped in both cases.
        if (this.buttonImage == null) {
            this.buttonImage = this.detachedImage;
        }
        this.detachedImage = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the drawable cleared, onDraw draws nothing custom until the view is attached
        // again or loadAttributes sets it again.
        this.detachedImage = this.buttonImage;
        this.buttonImage = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.buttonImage != null) {
            canvas.save();
            int width = this.getWidth();
            int height = this.getHeight();
            int imageHeight;
            int imageWidth;
            int left;
            int top;
            switch (this.styleId) {
            // With Text on Right
            case 1:
                Paint txtRight = new Paint();
                Path drawPathR = new Path();
                RectF computedBoundaryR = new RectF();
                // With height 60 and textSize 4, ts = 16 px.
                int ts = (this.textSize * height) / 15;
                txtRight.setTextSize(ts);
                txtRight.setFakeBoldText(this.textBold);
                if (this.buttonText.length() != 0) {
                    // An empty string leaves the path empty, so its bounds are zero and the layout
                    // reduces to the image alone.
                    txtRight.getTextPath(this.buttonText, 0, this.buttonText.length(), 0.0f, 0.0f, drawPathR);
                }
                drawPathR.computeBounds(computedBoundaryR, true);
                imageHeight = (this.imageSize * height) / 15;
                // The image keeps its intrinsic aspect ratio: a 48x48 drawable at imageHeight 36
                // gets imageWidth 36.
                imageWidth = (this.buttonImage.getIntrinsicWidth() * imageHeight) / this.buttonImage.getIntrinsicHeight();
                // The group is image, a gap of half the text size, then the text. With width 200,
                // ts 16, imageWidth 36 and text width 50: (200 - (8 + 36 + 50)) >> 1 = 53.
                left = (width - ((ts >> 1) + imageWidth + ((int) computedBoundaryR.width()))) >> 1;
                if (left <= 0) {
                    // Not enough room: center image and text without the gap between them
                    left = (width - (imageWidth + 0 + ((int) computedBoundaryR.width()))) >> 1;
                    // ts is reused only as the gap from here on; the paint already has its text
                    // size, so the glyphs keep their size.
                    ts = 0;
                }
                top = (height - imageHeight) >> 1;
                if (this.isSelected()) {
                    txtRight.setColor(this.selectedTextColor);
                } else {
                    txtRight.setColor(this.textColor);
                }
                // The path was built at baseline 0, so computedBoundaryR.top is negative. With top
                // -12 and height 60 the baseline is (60 + 12) / 2 = 36, which centers the glyphs
                // vertically.
                canvas.drawText(this.buttonText, (ts >> 1) + (left + imageWidth), (height - computedBoundaryR.top) / 2.0f, txtRight);
                break;
            // Image at the left padding, text after it
            case 2:
                Paint txtLeft = new Paint();
                Path drawPathL = new Path();
                RectF computedBoundaryL = new RectF();
                int ts_2 = (this.textSize * height) / 15;
                txtLeft.setTextSize(ts_2);
                if (this.buttonText.length() != 0) {
                    txtLeft.getTextPath(this.buttonText, 0, this.buttonText.length(), 0.0f, 0.0f, drawPathL);
                }
                drawPathL.computeBounds(computedBoundaryL, true);
                imageHeight = (this.imageSize * height) / 15;
                imageWidth = (this.buttonImage.getIntrinsicWidth() * imageHeight) / this.buttonImage.getIntrinsicHeight();
                // Unlike case 1, the image is not centered; it starts at the left padding.
                left = this.paddingLeft;
                top = (height - imageHeight) >> 1;
                if (this.isSelected()) {
                    txtLeft.setColor(this.selectedTextColor);
                } else {
                    txtLeft.setColor(this.textColor);
                }
                canvas.drawText(this.buttonText, (ts_2 >> 1) + (left + imageWidth), (height - computedBoundaryL.top) / 2.0f, txtLeft);
                break;
            // With Text on Center
            case 3:
                Paint txtCenter = new Paint();
                Path drawPathC = new Path();
                RectF computedBoundaryC = new RectF();
                int ts_3 = (this.textSize * height) / 15;
                txtCenter.setTextSize(ts_3);
                txtCenter.setFakeBoldText(this.textBold);
                if (this.buttonText.length() != 0) {
                    txtCenter.getTextPath(this.buttonText, 0, this.buttonText.length(), 0.0f, 0.0f, drawPathC);
                }
                drawPathC.computeBounds(computedBoundaryC, true);
                imageHeight = (this.imageSize * height) / 15;
                imageWidth = (this.buttonImage.getIntrinsicWidth() * imageHeight) / this.buttonImage.getIntrinsicHeight();
                // Shift binds looser than minus, so this is (width - textWidth) >> 1, the
                // horizontally centered start.
                int textX = width - ((int) computedBoundaryC.width()) >> 1;
                // Reads as ((height - top) >> 1) - 2: the same vertical centering as case 1,
                // raised by 2 px.
                int textY = ((height - ((int) computedBoundaryC.top) >> 1) - 2);
                if (this.isSelected()) {
                    txtCenter.setColor(this.selectedTextColor);
                } else {
                    txtCenter.setColor(this.textColor);
                }
                canvas.drawText(this.buttonText, textX, textY, txtCenter);
                left = this.paddingLeft;
                top = (height - imageHeight) >> 1;
                break;
            // No Text
            default:
                imageHeight = (this.imageSize * height) / 15;
                imageWidth = (this.buttonImage.getIntrinsicWidth() * imageHeight) / this.buttonImage.getIntrinsicHeight();
                // Parsed as (width - imageWidth) >> 1 and (height - imageHeight) >> 1, which
                // centers the image.
                left = width - imageWidth >> 1;
                top = height - imageHeight >> 1;
                break;
            }
            // The bounds set here are the only placement the drawable gets, so every branch must
            // assign left and top.
            this.buttonImage.setBounds(left, top, imageWidth + left, imageHeight + top);
            // Only one state is passed, in priority order: selected, then pressed, then focused,
            // otherwise state_empty.
            if (this.isSelected()) {
                int[] selected = {android.R.attr.state_selected};
                this.buttonImage.setState(selected);
            } else if (this.isPressed()) {
                int[] pressed = {android.R.attr.state_pressed};
                this.buttonImage.setState(pressed);
            } else if (this.isFocused()) {
                int[] focused = {android.R.attr.state_focused};
                this.buttonImage.setState(focused);
            } else {
                int[] empty = {android.R.attr.state_empty};
                this.buttonImage.setState(empty);
            }
            
            this.buttonImage.draw(canvas);
            canvas.restore();
        }
    }
}
