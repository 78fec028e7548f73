/*
 * Forwards a file upload's outcome to WeiboHandler along with the work mode fixed at construction.
 * Errors pass the numeric code straight through. Completion reads "video_id" from the Bundle, the
 * key VideoUploadThread writes.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

class WeiboUploadListener implements UploadListener {
    final WeiboHandler handler;
    private int workMode;

    public WeiboUploadListener(WeiboHandler weiboHandler, int work_mode) {
        this.handler = weiboHandler;
        this.workMode = work_mode;
    }

    @Override
    public void onError(int errorCode) {
        this.handler.handleUploadError(this.workMode, errorCode);
        Logger.logError("WeiboHandler", "WeiboFileUpListener onError!, nError=" + errorCode);
    }

    @Override
    public void onComplete(Bundle response) {
        Logger.logWarning("WeiboHandler", "WeiboFileUpListener onComplete!,");
        // A null Bundle leads to no handler call at all, neither success nor error.
        if (response != null) {
            String video_id = response.getString("video_id");
            this.handler.onFileUploadComplete(this.workMode, video_id);
            Logger.logWarning("WeiboHandler", "video_id =" + video_id);
        }
    }
}
