package com.cysaza.qditorproluno.weibo.core;

import org.json.JSONObject;

/**
 * An OAuth access token with the user's open id and the time (ms) it expires at.
 */
public class AccessToken {
    private String token = "";
    private String openId = "";
    private long expiresTime = 0;

    /**
     * @param expiresIn
     *            seconds from now
     */
    public AccessToken(String token, String openId, long expiresIn) {
        this.token = token;
        this.openId = openId;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    /**
     * Reads access_token and expires_in (seconds) from a JSON token reply.
     */
    public AccessToken(String response, boolean parse) {
        try {
            JSONObject json = new JSONObject(response);
            token = json.optString("access_token");
            openId = json.optString("openid");
            expiresTime = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
        } catch (Exception e) {
        }
    }

    public boolean isValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
