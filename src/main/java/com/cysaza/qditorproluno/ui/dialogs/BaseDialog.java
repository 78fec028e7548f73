/*
 * Sets up a Dialog that fills the whole screen, so a subclass only has to supply its content view.
 * The theme comes from Styles unless the caller passes its own.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import com.cysaza.qditorproluno.Styles;

/**
 * Base for full-screen dialogs, in BaseDialogTheme unless the two-argument constructor gives
 * another theme.
 */
public class BaseDialog extends Dialog {
    /**
     * Context passed to the constructor, kept so subclasses can use it.
     */
    protected Context context;

    public BaseDialog(Context context) {
        super(context, Styles.BaseDialogTheme);
        this.context = context;
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
