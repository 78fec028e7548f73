/*
 * Handler that invalidates its DisplaySettingView when a message with what 1 arrives, so the view
 * redraws; every message is then passed to the base Handler.
 */
package com.cysaza.qditorproluno.ui.views;

import android.os.Handler;
import android.os.Message;

class DisplayHandler extends Handler {

    final DisplaySettingView view;

    DisplayHandler(DisplaySettingView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                view.invalidate();
                break;
        }
        super.handleMessage(msg);
    }

}
