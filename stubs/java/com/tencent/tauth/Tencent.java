/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no package registry serves.
 * Own code, written from the app's callers; only the members the app calls.
 * The QQ sign-in and share service is not available here: login and shareToQQ report that
 * through the listener's onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * QQ sign-in and share for one app id.
 */
public class Tencent {
    /** Error code reported when the QQ service is not available. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available"));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ share is not available"));
    }

    /**
     * No QQ activity is ever started, so no result belongs to this SDK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
