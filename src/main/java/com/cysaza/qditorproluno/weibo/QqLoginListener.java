/*
 * Bridges the QQ SDK's login callbacks to the app's AuthListener. On success it builds an
 * AccessToken from the response's access_token, openid and expires_in, stores it on the owning
 * QqShare and forwards it as a Bundle. Every failure path, including a cancelled login, reports
 * the same empty NetworkException.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.AccessToken;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;
import com.cysaza.qditorproluno.weibo.core.NetworkException;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final QqShare owner;
    AuthListener listener;

    public QqLoginListener(QqShare qqShare, AuthListener listener) {
        this.owner = qqShare;
        this.listener = listener;
    }

    @Override
    public void onComplete(JSONObject response) {
        Logger.logWarning(QqShare.logTag, "LoginUiListener onComplete json=" + response.toString());
        try {
            String token = response.optString("access_token");
            // The openid fills the AccessToken's second slot, which QqShare.saveToken later passes
            // to setOpenId.
            String expires = response.optString("openid");
            // If expires_in is absent, optString yields an empty string and parseLong throws. The
            // catch below then reports onError, and no token is stored.
            long expires_in = Long.parseLong(response.optString("expires_in"));
            this.owner.accessToken = new AccessToken(token, expires, expires_in);
            Bundle values = BundleUtils.bundleFromToken(this.owner.accessToken);
            this.listener.onComplete(values);
        } catch (Exception e) {
            Logger.logError(QqShare.logTag, " LoginUiListener onComplete, err=" + e.toString());
            this.listener.onError(new NetworkException("", 0, ""));
        }
    }

    @Override
    public void onError(UiError e) {
        this.listener.onError(new NetworkException("", 0, ""));
    }

    @Override
    public void onCancel() {
        // A cancelled login is reported as an error, so the AuthListener cannot tell a cancel from
        // a failed login.
        this.listener.onError(new NetworkException("", 0, ""));
    }
}
