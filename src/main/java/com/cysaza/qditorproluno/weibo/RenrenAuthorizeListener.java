package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.NetworkException;

/**
 * The Renren sign-in page's result: in mode 1 the returned code is exchanged for a token
 * (RenrenTokenListener finishes), in mode 0 the result goes to the listener as it is.
 */
class RenrenAuthorizeListener implements AuthListener {
    final RenrenShare owner;
    private final int mode;
    private final AuthListener listener;

    RenrenAuthorizeListener(RenrenShare renrenShare, int mode, AuthListener listener) {
        this.owner = renrenShare;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle values) {
        if (mode == 1) {
            owner.requestAccessToken(values.getString("code"));
        } else if (mode == 0) {
            listener.onComplete(values);
        }
    }

    @Override
    public void onError(NetworkException e) {
        listener.onError(e);
    }

    @Override
    public void onException(ApiException e) {
        listener.onException(e);
    }
}
