/*
 * Handles the token-endpoint reply for YoukuApi. A valid parsed token is stored on the handler and
 * reported as result 1000 with the token Bundle. An invalid token is reported as 1001 with no
 * data, and a request exception as 1001 with a Bundle built from the error message.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.AuthCallback;
import com.cysaza.qditorproluno.weibo.core.AccessToken;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;

class TokenCallback implements AuthCallback {
    final YoukuApi handler;

    TokenCallback(YoukuApi youkuApi) {
        this.handler = youkuApi;
    }

    @Override // com.cysaza.qditorproluno.weibo.core.AuthCallback
    public void onComplete(String response) {
        AccessToken token = new AccessToken(response, true);
        // An invalid token is never stored, so the handler keeps whatever accessToken it already
        // had.
        if (token.isValid()) {
            this.handler.accessToken = token;
            Bundle values = BundleUtils.bundleFromToken(token);
            this.handler.notifyResult(1000, values, null);
            return;
        }
        this.handler.notifyResult(1001, null, null);
    }

    @Override // com.cysaza.qditorproluno.weibo.core.AuthCallback
    public void onException(ApiException exception) {
        Bundle values = BundleUtils.bundleFromError(exception.getMessage());
        this.handler.notifyResult(1001, values, null);
    }
}
