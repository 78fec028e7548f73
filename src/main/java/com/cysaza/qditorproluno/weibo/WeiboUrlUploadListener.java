/*
 * Forwards a link-share result to WeiboHandler along with the work mode fixed at construction.
 * Errors carry the message and status code; success drops the Bundle and passes only the mode.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

class WeiboUrlUploadListener implements ShareListener {
    final WeiboHandler handler;
    private int workMode;

    public WeiboUrlUploadListener(WeiboHandler weiboHandler, int work_mode) {
        this.handler = weiboHandler;
        this.workMode = work_mode;
    }

    @Override
    public void onError(String strError, int nStatusCode) {
        this.handler.handleUrlUploadError(this.workMode, strError, nStatusCode);
        Logger.logWarning("WeiboHandler", "WeiboUrlUpListener SendVideoURL fail, strError=" + strError);
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The reply Bundle is not inspected, so any completion callback counts as success.
        this.handler.onUrlUploadComplete(this.workMode);
        Logger.logWarning("WeiboHandler", "WeiboUrlUpListener SendVideoURL succcess!, m_work_mode=" + this.workMode);
    }
}
