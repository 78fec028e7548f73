/*
 * Reports the result of a QQ share to a ShareListener. Success always passes an empty Bundle, so
 * the SDK's JSON reply is dropped. Errors pass the SDK message and code, except that code -6 gets
 * a fixed message instead. A cancel reports nothing.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

import org.json.JSONObject;

public class QqUploadListener implements IUiListener {
    final QqShare owner;
    ShareListener listener;

    public QqUploadListener(QqShare qqShare, ShareListener listener) {
        this.owner = qqShare;
        this.listener = listener;
    }

    @Override
    public void onComplete(JSONObject ret) {
        Bundle ret2 = new Bundle();
        this.listener.onComplete(ret2);
        Logger.logWarning(QqShare.logTag, "UploadUiListener onComplete");
    }

    @Override
    public void onError(UiError e) {
        String strError = e.errorMessage;
        // Only code -6 has its text replaced; every other code keeps the SDK's errorMessage.
        if (e.errorCode == -6) {
            strError = "\u7481\u5757\u68f6\u68f0\u6220\u5dfc\u74d2\u5474\u6aba";
        }
        this.listener.onError(strError, e.errorCode);
        Logger.logError(QqShare.logTag, "UploadUiListener onError, e=" + e.toString());
    }

    @Override
    public void onCancel() {
    }
}
