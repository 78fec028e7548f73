package com.cysaza.qditorproluno.weibo.core;

/**
 * Result of an AsyncHttpClient request: the reply body, or the failure.
 */
public interface AuthCallback {
    void onComplete(String response);

    void onException(ApiException e);
}
