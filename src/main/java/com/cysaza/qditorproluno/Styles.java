package com.cysaza.qditorproluno;

/**
 * Style resource IDs, taken from the generated R so that they follow res/values/styles.xml.
 */
public final class Styles {
    public static final int BaseDialogTheme = R.style.BaseDialogTheme;
    public static final int BaseDialogAniTheme = R.style.BaseDialogAniTheme;
    public static final int PopupDialogTheme = R.style.PopupDialogTheme;
}
