/*
 * Lets other code request a redraw of the LogoEdit view by sending message 1, which calls
 * invalidate on the handler's thread; other messages are ignored.
 */
package com.cysaza.qditorproluno.ui.views;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {

    final LogoEdit owner;

    InvalidateHandler(LogoEdit instance) {
        owner = instance;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.invalidate();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

}
