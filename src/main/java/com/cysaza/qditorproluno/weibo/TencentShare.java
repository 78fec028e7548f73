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
 * Tencent Weibo sign-in and link sharing (work mode 5), kept as a process-wide instance.
 */
public class TencentShare extends OAuthBase {
    private static TencentShare instance = null;

    /**
     * Only the first call's credentials take effect. Later arguments are ignored.
     */
    public static synchronized TencentShare getInstance(String key, String secret, String redirect) {
        if (instance == null) {
            instance = new TencentShare(key, secret, redirect);
        }
        return instance;
    }

    public TencentShare(String key, String secret, String redirect) {
        this.authBaseUrl = "https://open.t.qq.com/cgi-bin/oauth2";
        this.apiUrl = "https://open.t.qq.com/api/t";
        this.clientId = key;
        this.clientSecret = secret;
        this.redirectUri = redirect;
    }

    /**
     * Opens the sign-in page, which returns the token and the openid itself to redirectUri.
     */
    @Override
    public void authorize(Context context, AuthListener listener) {
        super.authorize(context, listener);
        RequestParams params = new RequestParams();
        params.put("client_id", this.clientId);
        params.put("response_type", "token");
        params.put("redirect_uri", this.redirectUri);
        String url = this.authBaseUrl + "/authorize?" + BundleUtils.encodeParams(params);
        new AuthDialog(context, url, this.redirectUri, new TokenAuthListener(this)).show();
    }

    /**
     * Needs accessToken to be set by a finished login. Posts the text and the url as a message;
     * desc is not sent.
     */
    public void share(String text, String url, String desc, ShareListener listener) {
        RequestParams params = new RequestParams();
        params.put("oauth_consumer_key", this.clientId);
        params.put("access_token", this.accessToken.getToken());
        params.put("openid", this.accessToken.getOpenId());
        params.put("oauth_version", "2.a");
        params.put("scope", "all");
        params.put("format", "json");
        params.put("content", text + " " + url);
        AsyncHttpClient.request(this.apiUrl + "/add", params, "POST", new ShareCallback(listener));
    }
}
