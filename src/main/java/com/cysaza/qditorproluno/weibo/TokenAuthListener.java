/*
 * Builds an AccessToken from the redirect parameters of a sign-in page, stores it on the owner,
 * and reports through notifyResult with 1000 for success or 1001 for any failure. Page-load
 * failures skip notifyResult and go straight to the owner's authListener.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.AccessToken;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.NetworkException;
import com.cysaza.qditorproluno.weibo.core.OAuthBase;

/**
 * The result of a sign-in page that returns the token itself (access_token, expires_in in seconds
 * and openid): stores it on the owner and ends the sign-in through notifyResult.
 */
class TokenAuthListener implements AuthListener {
    final OAuthBase owner;

    TokenAuthListener(OAuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Bundle values) {
        AccessToken token;
        try {
            // A missing or non-numeric expires_in makes parseLong throw, so the sign-in fails with
            // 1001 and the exception text; "3600" gives an expiry one hour from now.
            long expiresIn = Long.parseLong(values.getString("expires_in"));
            token = new AccessToken(values.getString("access_token"), values.getString("openid"), expiresIn);
        } catch (Exception e) {
            owner.notifyResult(1001, values, new ApiException(e.toString(), 0));
            return;
        }
        if (token.isValid()) {
            owner.accessToken = token;
            owner.notifyResult(1000, values, null);
        } else {
            owner.notifyResult(1001, values, new ApiException("invalid token", 0));
        }
    }

    @Override
    public void onError(NetworkException e) {
        // Without a kept listener the error is dropped, just as notifyResult drops results when no
        // listener is kept.
        if (owner.authListener != null)
            owner.authListener.onError(e);
    }

    @Override
    public void onException(ApiException e) {
        owner.notifyResult(1001, null, e);
    }
}
