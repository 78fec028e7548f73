package com.cysaza.qditorproluno.weibo.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the platform's sign-in page. When the page goes to redirectUri, the parameters of that
 * address (code, access_token, openid, ... or error) go to the listener.
 */
public class AuthDialog extends Dialog {
    private final String url;
    private final String redirectUri;
    private final AuthListener listener;
    private final WebView webView;
    private boolean done = false;

    public AuthDialog(Context context, String url, String redirectUri, AuthListener listener) {
        super(context);
        this.url = url;
        this.redirectUri = redirectUri;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient(this));
        setContentView(webView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.loadUrl(url);
    }

    /**
     * @return true if pageUrl is the redirect, which then ends the dialog
     */
    boolean handleRedirect(String pageUrl) {
        if (done || !pageUrl.startsWith(redirectUri))
            return false;
        done = true;
        dismiss();
        Bundle values = BundleUtils.parseUrl(pageUrl);
        String error = values.getString("error");
        if (error == null) {
            listener.onComplete(values);
        } else {
            listener.onException(new ApiException(error, 0));
        }
        return true;
    }

    void handleError(int errorCode, String description, String failingUrl) {
        if (done)
            return;
        done = true;
        dismiss();
        listener.onError(new NetworkException(description, errorCode, failingUrl));
    }
}
