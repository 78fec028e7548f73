/*
 * Dialog cancel listener that holds a DisplaySettingView; its onCancel body is empty, so
 * cancelling runs no code here.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.DialogInterface;

class DisplayCancelListener implements DialogInterface.OnCancelListener {

    final DisplaySettingView view;

    DisplayCancelListener(DisplaySettingView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
