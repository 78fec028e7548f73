/*
 * Fetches one video's basic details on its own thread: run makes a blocking GET, copies id,
 * thumbnail, link and state from the JSON reply into a Bundle and hands it to the UploadListener,
 * or reports the ApiException's error code through onError. Start the thread rather than calling
 * run, so the network call stays off the caller's thread.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.HttpClient;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

import org.json.JSONObject;

class ShowBasicThread extends Thread{
    final YoukuApi owner;

    private final String url;
    private final RequestParams params;
    private final UploadListener callback;

    ShowBasicThread(YoukuApi yk, final String url, final RequestParams params, final UploadListener callback){
        owner = yk;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // This call blocks until the reply arrives; an ApiException skips parsing entirely and
            // lands in the outer catch.
            String jsonStr =  HttpClient.request(url, "GET",params, 200);
            try {
                JSONObject json = new JSONObject(jsonStr);
                String id = json.optString("id");
                String thumbnail = json.optString("thumbnail");
                String link = json.optString("link");
                String state = json.optString("state");

                if (id == null)
                    id = "";
                if (thumbnail == null)
                    thumbnail = "";
                if (link == null)
                    link = "";
                if (state == null)
                    state = "";

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("thumbnail",thumbnail);
                bundle.putString("link",link);
                bundle.putString("state",state);
                // The callback runs on this worker thread, not on the thread that started it.
                callback.onComplete(bundle);

            } catch (Exception e) {
                // a malformed response is ignored
            }
        } catch (ApiException e) {
            int errorCode = e.getErrorCode();
            callback.onError(errorCode);
        }
    }
}
