package com.cysaza.qditorproluno.weibo;

import android.content.Context;

import com.cysaza.qditorproluno.weibo.core.AsyncHttpClient;
import com.cysaza.qditorproluno.weibo.core.AuthDialog;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;
import com.cysaza.qditorproluno.weibo.core.OAuthBase;
import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

/**
 * Sina Weibo sign-in and link sharing (work mode 6), kept as a process-wide instance.
 */
public class SinaShare extends OAuthBase {
    private static SinaShare instance = null;

    /**
     * Only the first call's credentials take effect. Later arguments are ignored.
     */
    public static synchronized SinaShare getInstance(String key, String secret, String redirect) {
        if (instance == null) {
            instance = new SinaShare(key, secret, redirect);
        }
        return instance;
    }

    public SinaShare(String key, String secret, String redirect) {
        this.authBaseUrl = "https://api.weibo.com/oauth2";
        this.apiUrl = "https://api.weibo.com/2/statuses";
        this.clientId = key;
        this.clientSecret = secret;
        this.redirectUri = redirect;
    }

    /**
     * Opens the sign-in page, which returns the token itself to redirectUri.
     */
    @Override
    public void authorize(Context context, AuthListener listener) {
        super.authorize(context, listener);
        RequestParams params = new RequestParams();
        params.put("client_id", this.clientId);
        params.put("response_type", "token");
        params.put("redirect_uri", this.redirectUri);
        params.put("display", "mobile");
        String url = this.authBaseUrl + "/authorize?" + BundleUtils.encodeParams(params);
        new AuthDialog(context, url, this.redirectUri, new TokenAuthListener(this)).show();
    }

    /**
     * Needs accessToken to be set by a finished login. Posts the text and the url as a status.
     */
    public void share(String text, String url, ShareListener listener) {
        RequestParams params = new RequestParams();
        params.put("access_token", this.accessToken.getToken());
        params.put("status", text + " " + url);
        AsyncHttpClient.request(this.apiUrl + "/update.json", params, "POST", new ShareCallback(listener));
    }
}
