/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no package registry serves.
 * Own code, written from the app's callers; only the members the app calls.
 * Sign-in and share go through the QQ app (package com.tencent.mobileqq): login and shareToQQ
 * start the QQ app's screen for a result, and the result, which the app's activity hands to
 * onActivityResult, goes to the listener. Without the QQ app the listener hears an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in and share for one app id.
 */
public class Tencent {
    /** The QQ app, and the screens of its sign-in and share. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";

    private static final int REQUEST_LOGIN = 10100;
    private static final int REQUEST_SHARE = 10101;
    /** Error code reported when the QQ app can't be reached or answers what can't be read. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;
    private IUiListener loginListener;
    private IUiListener shareListener;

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
        loginListener = listener;
        start(activity, new Intent(ACTION_LOGIN).putExtra("scope", scope), REQUEST_LOGIN, listener);
    }

    /** Hands the share (title, targetUrl, summary, appName, imageUrl) to the QQ app. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareListener = listener;
        Intent share = new Intent(ACTION_SHARE).putExtras(params).putExtra("access_token", accessToken)
                .putExtra("openid", openId);
        start(activity, share, REQUEST_SHARE, listener);
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent.setPackage(QQ_PACKAGE).putExtra("app_id", appId), requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not installed"));
        }
    }

    /**
     * The QQ app's answer to login or shareToQQ: its JSON reply in the extra "response" (for a
     * sign-in access_token, openid and expires_in), or a failure in "error_code" and
     * "error_message".
     *
     * @return whether the result was the QQ app's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = requestCode == REQUEST_LOGIN ? loginListener : requestCode == REQUEST_SHARE ? shareListener : null;
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", ERROR_NOT_AVAILABLE), data.getStringExtra("error_message")));
        } else {
            try {
                String response = data.getStringExtra("response");
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_NOT_AVAILABLE, e.toString()));
            }
        }
        return true;
    }
}
