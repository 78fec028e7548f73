/*
 * Each field copies one generated R.styleable value under the same name, so view code reads its
 * custom XML attributes through this class. Every int is an index that is valid only in a
 * TypedArray obtained with the int[] set declared before it.
 */
package com.cysaza.qditorproluno;

/**
 * Attribute sets of the custom views and the index of each attribute in its set, taken from the
 * generated R so that they follow res/values/attrs.xml.
 */
public final class StyleableResources {
    /**
     * This set goes to obtainStyledAttributes; the ten CustomButton_ indexes after it each pick
     * one attribute out of the TypedArray that call returns.
     */
    public static final int[] CustomButton = R.styleable.CustomButton;
    public static final int CustomButton_buttonImage = R.styleable.CustomButton_buttonImage;
    public static final int CustomButton_buttonText = R.styleable.CustomButton_buttonText;
    public static final int CustomButton_buttonStyleID = R.styleable.CustomButton_buttonStyleID;
    public static final int CustomButton_buttonImageSize = R.styleable.CustomButton_buttonImageSize;
    public static final int CustomButton_buttonTextSize = R.styleable.CustomButton_buttonTextSize;
    public static final int CustomButton_buttonTextColor = R.styleable.CustomButton_buttonTextColor;
    public static final int CustomButton_buttonTextColorSelected = R.styleable.CustomButton_buttonTextColorSelected;
    public static final int CustomButton_buttonTextBold = R.styleable.CustomButton_buttonTextBold;
    public static final int CustomButton_buttonPaddingLeft = R.styleable.CustomButton_buttonPaddingLeft;
    public static final int CustomButton_buttonPaddingRight = R.styleable.CustomButton_buttonPaddingRight;
    /**
     * The set for RatioFrameLayout, read through the two indexes after it in the same way.
     */
    public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
    public static final int RatioFrameLayout_ratio = R.styleable.RatioFrameLayout_ratio;
    public static final int RatioFrameLayout_bottomBarHeight = R.styleable.RatioFrameLayout_bottomBarHeight;
}
