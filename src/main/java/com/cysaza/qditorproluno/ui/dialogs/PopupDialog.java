/*
 * Popup-themed dialog that can be shown below an anchor view.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.cysaza.qditorproluno.Styles;

public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context, Styles.PopupDialogTheme);
    }

    public void showAnchoredTo(View anchor) {
        show();
        // PopupPositioner reads the window's width, so it runs 20 ms after show.
        new Handler().postDelayed(new PopupPositioner(this, anchor), 20);
    }
    
}
