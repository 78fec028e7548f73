/*
 * Relays authorization results to WeiboHandler, tagging each with the work mode fixed at
 * construction so the handler can tell which flow finished. Success passes only the mode and drops
 * the Bundle. A NetworkException forwards its message, and an ApiException forwards an empty
 * message.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.NetworkException;

class WeiboAuthListener implements AuthListener {
    final WeiboHandler handler;
    private int workMode;

    public WeiboAuthListener(WeiboHandler weiboHandler, int work_mode) {
        this.handler = weiboHandler;
        this.workMode = work_mode;
    }

    @Override
    public void onComplete(Bundle values) {
        Logger.logWarning("WeiboHandler", "AuthListener onComplete : work_mode=" + this.workMode);
        this.handler.onAuthComplete(this.workMode);
    }

    @Override
    public void onError(NetworkException e) {
        Logger.logWarning("WeiboHandler", "AuthListener error : " + e.getMessage());
        this.handler.handleAuthError(this.workMode, e.getMessage());
    }

    @Override
    public void onException(ApiException e) {
        Logger.logWarning("WeiboHandler", "AuthListener exception : " + e.getMessage());
        // The ApiException text is only logged; the handler receives an empty string.
        this.handler.handleAuthError(this.workMode, "");
    }
}
