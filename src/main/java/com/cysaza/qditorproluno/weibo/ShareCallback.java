package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthCallback;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

import org.json.JSONObject;

/**
 * Maps the reply of a share request onto ShareListener. A failed request gives its reply and HTTP
 * status; a reply with a non-zero "ret" (Tencent Weibo) gives its "msg" and "ret".
 */
class ShareCallback implements AuthCallback {
    private final ShareListener listener;

    ShareCallback(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(String response) {
        int ret = 0;
        String msg = "";
        try {
            JSONObject json = new JSONObject(response);
            ret = json.optInt("ret");
            msg = json.optString("msg");
        } catch (Exception e) {
        }
        if (ret != 0) {
            listener.onError(msg, ret);
            return;
        }
        Bundle values = new Bundle();
        values.putString("response", response);
        listener.onComplete(values);
    }

    @Override
    public void onException(ApiException e) {
        listener.onError(e.getMessage(), e.getErrorCode());
    }
}
