/*
 * Runs HttpClient.request in the background: request starts a new thread for each call, and run
 * blocks on the HTTP exchange and then calls exactly one callback method. That callback runs on
 * the new thread, not on the thread that called request.
 */
package com.cysaza.qditorproluno.weibo.core;

/**
 * Runs one HttpClient request (expecting status 200) on its own thread and reports to the callback
 * on that thread.
 */
public class AsyncHttpClient extends Thread {
    private final String url;
    private final RequestParams params;
    private final String method;
    private final AuthCallback callback;

    public static void request(String url, RequestParams params, String method, AuthCallback callback) {
        new AsyncHttpClient(url, params, method, callback).start();
    }

    AsyncHttpClient(String url, RequestParams params, String method, AuthCallback callback) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public void run() {
        String response;
        try {
            response = HttpClient.request(url, method, params, 200);
        } catch (ApiException e) {
            // Any status other than 200 arrives here as an ApiException holding the reply body;
            // the return keeps onComplete from firing as well.
            callback.onException(e);
            return;
        }
        callback.onComplete(response);
    }
}
