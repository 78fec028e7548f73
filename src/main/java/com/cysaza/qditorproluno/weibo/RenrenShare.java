/*
 * Runs Renren's OAuth authorization-code flow and posts shared links. authorize opens an
 * AuthDialog on the authorize URL, and the dialog's RenrenAuthorizeListener is given the work mode
 * and the caller's listener. requestAccessToken exchanges a code for a token by POST, with the
 * reply handled by RenrenTokenListener. publishComment posts a comment and URL with the stored
 * accessToken and reports through ShareCallback.
 */
package com.cysaza.qditorproluno.weibo;

import android.content.Context;

import com.cysaza.qditorproluno.weibo.core.AsyncHttpClient;
import com.cysaza.qditorproluno.weibo.core.AuthDialog;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;
import com.cysaza.qditorproluno.weibo.core.OAuthBase;
import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

public class RenrenShare extends OAuthBase {
    static String logTag = "WeiboRenn";
    private static RenrenShare instance = null;
    /**
     * clientId is static, so every construction overwrites the value used by all instances.
     */
    protected static String clientId = "";

    /**
     * Only the first call's arguments configure the singleton; later calls return it unchanged.
     */
    public static synchronized RenrenShare getInstance(String cliendId, String apiKey, String clientSecret, String redicrecturi) {
        RenrenShare renrenShare;
        synchronized (RenrenShare.class) {
            if (instance == null) {
                instance = new RenrenShare(cliendId, apiKey, clientSecret, redicrecturi);
            }
            renrenShare = instance;
        }
        return renrenShare;
    }

    @Override
    public void authorize(Context context, AuthListener listener) {
        super.authorize(context, listener);
        // The plain authorize path always uses mode 1; authorizeWithMode lets callers pass another
        // mode to RenrenAuthorizeListener.
        authorizeWithMode(context, listener, 1);
    }

    public void authorizeWithMode(Context context, AuthListener listener, int work_mode) {
        startAuthorize(context, new RequestParams(), new RenrenAuthorizeListener(this, work_mode, listener));
    }

    public RenrenShare(String cliendId, String apikey, String clientsecret, String redirecturi) {
        // authBaseUrl is the root for both /authorize and /token, and apiUrl is the root for /put.
        this.authBaseUrl = "https://graph.renren.com/oauth";
        this.apiUrl = "https://api.renren.com/v2/share/url";
        clientId = cliendId;
        this.apiKey = apikey;
        this.clientSecret = clientsecret;
        this.redirectUri = redirecturi;
    }

    /**
     * Opens the authorization-code flow in an AuthDialog at authBaseUrl + "/authorize" with share read
     * and publish scopes. The listener receives the code when the dialog reaches redirectUri.
     */
    private void startAuthorize(Context context, RequestParams params, AuthListener listener) {
        params.put("client_id", clientId);
        params.put("response_type", "code");
        params.put("redirect_uri", this.redirectUri);
        // The scope value is one comma-separated string covering reading and publishing shares.
        params.put("scope", "read_user_share,publish_share");
        params.put("display", "touch");
        String url = this.authBaseUrl + "/authorize?" + BundleUtils.encodeParams(params);
        new AuthDialog(context, url, this.redirectUri, listener).show();
    }

    /**
     * Exchanges the authorization code by POST to authBaseUrl + "/token". This request sends apiKey as
     * client_id, while the authorize URL uses the static clientId.
     */
    final void requestAccessToken(String code) {
        RequestParams params = new RequestParams();
        params.put("client_id", this.apiKey);
        params.put("client_secret", this.clientSecret);
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("redirect_uri", this.redirectUri);
        AsyncHttpClient.request(this.authBaseUrl + "/token", params, "POST", new RenrenTokenListener(this));
    }

    public void publishComment(String strComment, String strUrl, String strImageUrl, ShareListener listener) {
        RequestParams params = new RequestParams();
        params.put("comment", strComment);
        params.put("url", strUrl);
        // A token must already be stored in accessToken before this call, because the request
        // needs its value.
        params.put("access_token", this.accessToken.getToken());
        // The reply goes to ShareCallback, which wraps the caller's ShareListener.
        AsyncHttpClient.request(this.apiUrl + "/put", params, "POST", new ShareCallback(listener));
    }
}
