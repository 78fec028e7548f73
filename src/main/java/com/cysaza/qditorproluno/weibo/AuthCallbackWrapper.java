/*
 * Adapts an authorization dialog's callbacks for a YoukuApi login: a successful result either
 * becomes a token request on the owner (mode 1) or goes to the wrapped listener (mode 0). Network
 * and API errors always go straight to the wrapped listener.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.NetworkException;

/** 登录的回调 */
class AuthCallbackWrapper implements AuthListener{

	final YoukuApi owner;
	
	private final int mode;
	private final AuthListener listener;
	
	AuthCallbackWrapper(YoukuApi youkuApi, final int mode, final AuthListener listener){
		owner = youkuApi;
		
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public void onComplete(Bundle values) {
		// mode 1 exchanges the returned code for a token, mode 0 passes the result on
		if (1 == mode){
			String code = values.getString("code");
			String openId = values.getString("openid");
			String openKey = values.getString("openkey");
			
			// The wrapped listener gets no onComplete in mode 1, and any mode other than 0 or 1
			// drops the result.
			owner.requestToken(code, openId, openKey);
		}else if(mode == 0){
			listener.onComplete(values);
		}
	}

	@Override
	public void onError(NetworkException e) {
		listener.onError(e);
	}

	@Override
	public void onException(ApiException e) {
		listener.onException(e);
	}
	
}
