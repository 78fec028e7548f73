/*
 * Receives messages for its LogoActivity owner through ActivityHandler; message code 3 calls
 * goToMain, and every other code is ignored.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;

import com.cysaza.qditorproluno.audio.ActivityHandler;

class LogoMessageHandler extends ActivityHandler {
    public LogoMessageHandler(LogoActivity activity) {
        super(activity);
    }

    public void handleLogoMessage(LogoActivity parent, Message msg) {
        switch (msg.what) {
            case 3:
                parent.goToMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleOwnerMessage(Object owner, Message msg) {
        // The owner must be a LogoActivity, or this cast throws ClassCastException.
        this.handleLogoMessage((LogoActivity) owner, msg);
    }
}
