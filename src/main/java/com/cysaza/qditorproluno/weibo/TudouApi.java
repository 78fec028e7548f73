package com.cysaza.qditorproluno.weibo;

import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

/**
 * Client for work mode 2. Signs in and uploads the way YoukuApi does, against the Tudou API. Single
 * instance: getInstance ignores its arguments after the first call.
 */
public class TudouApi extends YoukuApi {

    private static TudouApi instance = null;

    private static String API_URL = "https://api.tudou.com/v6/videos";

    public TudouApi(String key, String secret, String redirect) {
        super(key, secret, redirect);
        authBaseUrl = "https://api.tudou.com/v6/oauth2";
        uploadBaseUrl = "https://api.tudou.com/v6/uploads";
    }

    public synchronized static TudouApi getInstance(String key, String secret, String redirect) {
        if (instance == null) {
            instance = new TudouApi(key, secret, redirect);
        }
        return instance;
    }

    /**
     * Always returns false. The result (state as a digit "1" to "6") arrives through callback from
     * ShowBasicThread.
     */
    @Override
    public boolean queryVideoInfo(String vid, UploadListener callback) {
        String url = API_URL + "/show_basic.json";
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("video_id", vid);
        ShowBasicThread threadShowBasic = new ShowBasicThread(this, url, params, callback);
        threadShowBasic.start();
        return false;
    }
}
