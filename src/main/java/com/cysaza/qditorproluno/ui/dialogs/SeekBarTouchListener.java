/*
 * Touch listener on the transparency seek bar that consumes nothing. Returning false lets the seek
 * bar handle every touch with its normal dragging behavior.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class SeekBarTouchListener implements View.OnTouchListener {
    final TextSettingDialog settingDialog;

    SeekBarTouchListener(TextSettingDialog settingDialog) {
        this.settingDialog = settingDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
