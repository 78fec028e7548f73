/*
 * Wraps the video platform's OAuth2 and upload endpoints as a process-wide singleton. login shows
 * an authorization dialog whose code is exchanged for a token, setFile records the file that
 * startUpload sends on a background thread, and queryVideoInfo polls a video's processing state on
 * another thread. setFile must run before startUpload, which otherwise refuses with 101.
 */
package com.cysaza.qditorproluno.weibo;

import android.content.Context;

import com.cysaza.qditorproluno.weibo.core.AsyncHttpClient;
import com.cysaza.qditorproluno.weibo.core.AuthDialog;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.BundleUtils;
import com.cysaza.qditorproluno.weibo.core.OAuthBase;
import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

public class YoukuApi extends OAuthBase{

    static String TAG = "WeiboYouku";

	private static YoukuApi instance = null;

	private static String API_URL = "https://openapi.youku.com/v2/videos";
	
    String videoTitle = "";
    String filePath = "";
    String fileName = "";
    String fileExt = "";
    long timestamp = 0;

	public YoukuApi(String key, String secret, String redirect){
		authBaseUrl = "https://openapi.youku.com/v2/oauth2";
		uploadBaseUrl = "https://openapi.youku.com/v2/uploads";
		clientId = key;
		clientSecret = secret;
		redirectUri = redirect;
	}

	/**
	 * Only the first call's key, secret and redirect take effect; later calls return the existing
	 * object unchanged.
	 */
	public synchronized static YoukuApi getInstance(String key, String secret, String redirect){
		if (instance == null) {
			instance = new YoukuApi(key, secret, redirect);
		}
		return instance;
	}

	private void showAuthorize(Context context, RequestParams params, AuthListener mListener){
		params.put("client_id", clientId);
		params.put("response_type", "code");
		params.put("redirect_uri", redirectUri);
		// Requests an authorization code (response_type=code); for login the dialog's listener is
		// an AuthCallbackWrapper.
		String url = authBaseUrl + "/authorize?" + BundleUtils.encodeParams(params);
		new AuthDialog(context, url, redirectUri, mListener).show();
	}

	void requestToken(String code, String openId, String openKey){
		RequestParams params = new RequestParams();
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		params.put("redirect_uri", redirectUri);
		String url = authBaseUrl + "/token";
		// Asynchronous; the outcome goes to a TokenCallback bound to this object, not to the login
		// listener.
		AsyncHttpClient.request(url, params, "POST", 
			new TokenCallback(this));
	}

    public int startUpload(UploadListener callback){
		// Returns at once: 101 when no file has been set, otherwise 50 while VideoUploadThread
		// carries on with the upload.
		int result = 50;
		if(filePath.equals("")) return 101;
		VideoUploadThread threadUpload = new VideoUploadThread(this, callback);
		threadUpload.start();
		return result;
	}

    @Override
    public void login(Context context, AuthListener mListener){
        super.login(context, mListener);
        loginWithMode(context, mListener, 1);
    }

    public void loginWithMode(Context context, AuthListener mListener, int mode){
        RequestParams params = new RequestParams();
        showAuthorize(context, params, new AuthCallbackWrapper(this, mode, mListener));
    }

	public void setFile(final String path, String title){
		// Example: "/sdcard/v/clip.mp4" gives fileName "clip.mp4" and fileExt "mp4". Without a
		// dot, lastIndexOf yields -1, so fileExt becomes the whole name; without a slash, the
		// whole path is the name.
		String fullFileName = path.substring(path.lastIndexOf("/")+1);
		String fileExt = fullFileName.substring(fullFileName.lastIndexOf(".")+1);
		this.filePath = path;
		this.fileName = fullFileName;
		this.fileExt = fileExt;
		videoTitle = title;
	}

	public boolean queryVideoInfo(String vid, UploadListener callback){
		String url = API_URL + "/show_basic.json";
		RequestParams params = new RequestParams();
		params.put("client_id", clientId);
		params.put("video_id", vid);
		ShowBasicThread threadShowBasic = new ShowBasicThread(this, url, params, callback);
		threadShowBasic.start();
		// Always returns false; the result arrives later through the callback from
		// ShowBasicThread.
		return false;
	}
}
