package com.cysaza.qditorproluno.weibo.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the platform clients: the app's keys and endpoints, the session token and the listener
 * of the running sign-in.
 */
public abstract class OAuthBase {
    public AccessToken  accessToken   = null;
    public String       clientId      = "";
    public String       clientSecret  = "";
    public String       redirectUri   = "";
    public String       apiKey        = "";
    public String       authBaseUrl   = "";
    public String       uploadBaseUrl = "";
    public String       apiUrl        = "";
    public AuthListener authListener  = null;

    /**
     * Signs in; the result goes to listener.
     */
    public void login(Context context, AuthListener listener) {
        authorize(context, listener);
    }

    /**
     * Keeps the listener for notifyResult. Subclasses then start their sign-in.
     */
    public void authorize(Context context, AuthListener listener) {
        authListener = listener;
    }

    /**
     * @param expiresTime
     *            the time (ms) the token expires at
     * @return true if the token is valid
     */
    public boolean storeToken(String token, String openId, long expiresTime) {
        accessToken = new AccessToken(token, openId, 0);
        accessToken.setExpiresTime(expiresTime);
        return accessToken.isValid();
    }

    public boolean saveToken(String token, String openId, long expiresTime) {
        return storeToken(token, openId, expiresTime);
    }

    public void setAccessToken(String token, long expiresTime) {
        saveToken(token, "", expiresTime);
    }

    public void setAccessToken(String token, String openId, long expiresTime) {
        saveToken(token, openId, expiresTime);
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken.getToken();
    }

    public long getExpiresTime() {
        return accessToken == null ? 0 : accessToken.getExpiresTime();
    }

    public String getOpenId() {
        return accessToken == null ? "" : accessToken.getOpenId();
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.isValid();
    }

    public void logout() {
        accessToken = null;
    }

    /**
     * Ends the running sign-in: 1000 reports values as done, any other code reports e (or, without
     * one, the error in values) as failed.
     */
    public void notifyResult(int code, Bundle values, ApiException e) {
        if (authListener == null)
            return;
        if (code == 1000) {
            authListener.onComplete(values);
        } else {
            if (e == null)
                e = new ApiException(values == null ? "" : values.getString("error"), code);
            authListener.onException(e);
        }
    }
}
