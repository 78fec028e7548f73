/*
 * Handler for a ClipView, bound to the looper of the thread that creates it; a message whose what
 * is 1 triggers a redraw.
 */
package com.cysaza.qditorproluno.ui.views;

import android.os.Handler;
import android.os.Message;

class ClipViewHandler extends Handler {

    final ClipView view;

    ClipViewHandler(ClipView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                view.invalidate();
                break;
        }
        super.handleMessage(msg);
    }
}
