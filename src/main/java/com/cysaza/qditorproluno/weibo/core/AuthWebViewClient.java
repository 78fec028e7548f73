/*
 * Passes each URL the sign-in WebView navigates to, starts, or fails on to
 * AuthDialog.handleRedirect, so the redirect is caught at whichever event comes first. The
 * dialog's done flag keeps the listener from hearing twice.
 */
package com.cysaza.qditorproluno.weibo.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the AuthDialog's page for the redirect and for load errors.
 */
class AuthWebViewClient extends WebViewClient {
    final AuthDialog dialog;

    AuthWebViewClient(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return dialog.handleRedirect(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (dialog.handleRedirect(url)) {
            view.stopLoading();
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A redirect address that fails to load still carries the result in its URL, so it is
        // tried as a redirect before a load error is reported.
        if (!dialog.handleRedirect(failingUrl))
            dialog.handleError(errorCode, description, failingUrl);
    }
}
