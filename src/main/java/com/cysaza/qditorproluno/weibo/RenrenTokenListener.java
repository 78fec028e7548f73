/*
 * Turns the body of a token reply into a session token on the owner and ends the sign-in through
 * the owner's notifyResult. AccessToken parses the body as JSON, so a body that isn't JSON, or
 * lacks access_token, gives a token that fails isValid; that failure is reported with the raw body
 * as its error.
 */
package com.cysaza.qditorproluno.weibo;

import com.cysaza.qditorproluno.weibo.core.AccessToken;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthCallback;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;

/**
 * Receives the Renren token reply and ends the sign-in through notifyResult: 1000 on success, 1001
 * on failure.
 */
class RenrenTokenListener implements AuthCallback {
    final RenrenShare owner;

    RenrenTokenListener(RenrenShare renrenShare) {
        this.owner = renrenShare;
    }

    @Override
    public void onComplete(String response) {
        AccessToken token = new AccessToken(response, true);
        // isValid also needs a positive expires_in: a reply without it sets the expiry to the
        // current time, which already counts as expired.
        if (token.isValid()) {
            owner.accessToken = token;
            owner.notifyResult(1000, BundleUtils.bundleFromToken(token), null);
        } else {
            owner.notifyResult(1001, BundleUtils.bundleFromError(response), null);
        }
    }

    @Override
    public void onException(ApiException e) {
        owner.notifyResult(1001, BundleUtils.bundleFromError(e.getMessage()), e);
    }
}
