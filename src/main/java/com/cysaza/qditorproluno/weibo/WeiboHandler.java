/*
 * Coordinates sharing one exported video across platforms chosen by an integer work mode: 1 and 2
 * take file uploads, 3 to 6 share a link, and 7 shares through the local MessageHandler.
 * initPlatforms must run first, because it builds each platform client and restores saved tokens
 * from the pref_toke_string preferences. Upload and share requests finish asynchronously. The
 * package-private callbacks then update the shared UploadInfo, persist it with ProjectXmlManager
 * under taskId and report to the UI by sending a Message with a numeric what code to the supplied
 * Handler.
 */
package com.cysaza.qditorproluno.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.common.ShareConfig;
import com.cysaza.qditorproluno.upgrade.AppKeyConfig;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.model.UploadInfo;

import java.io.File;
import java.util.Calendar;

public class WeiboHandler {

	/**
	 * Static, so every instance shares it, and each constructor call overwrites it with the
	 * localized tag.
	 */
	public static String videoTag;

	public static QditorData appData = new QditorData();
	
	private Context context;
	private Handler handler;
	/**
	 * Per-platform progress: state 0 means nothing usable, 1 means an upload is awaiting
	 * processing with its id in *CodeLast, and 2 means a processed video whose id is in *CodeOk;
	 * the share paths for modes 3 to 7 stay empty until a share succeeds.
	 */
	private UploadInfo videoInfo;
	
	/**
	 * The platform clients stay null until initPlatforms runs, so every method that uses them
	 * needs it to have run first.
	 */
	private YoukuApi youtube;
	private TudouApi tudou;
	private RenrenShare renren;
	private SinaShare sina;
	private QqShare qq;
	private TencentShare tencent;
	private MessageHandler localUploader;
	
	private String videoPath;
	private String taskId;
	
	/**
	 * Picks a message by error code, rolls the platform's state back, persists it, then sends
	 * what=104 with error_msg. Example: mode 1 failing with 501 after an earlier success
	 * (youkuCodeOk non-empty) logs out, keeps youkuState at 2 so the earlier video stays
	 * shareable, and clears youkuCodeLast.
	 */
	void handleUploadError(int work_mode, int error_code) {
		String strMsg = context.getResources().getString(ResourceIds.msg_upload_error); 
		switch (error_code) {
		case 501: 
			strMsg =  context.getResources().getString(ResourceIds.msg_access_token_invalid_relogin); // 授权信息丢失，请重新登录
			// Logging out clears the saved token and sends its own what=200 message before the 104
			// below.
			logoutPlatform(work_mode);
			break;
		case 301: 
			strMsg = context.getResources().getString(ResourceIds.msg_duplicate_upload_video); // "重复上传同一个视频，上传失败"
			break;
		case 302: 
			strMsg = context.getResources().getString(ResourceIds.msg_content_check_error); // "您上传的内容可能包含不宜公开的信息，请检查后再上传"
			break;
		}
		Logger.logError("WeiboHandler", "onFileUploadError s, strMsg=" + strMsg + ", error_code=" + error_code);
		
		if (work_mode == 1) {
			videoInfo.youkuState = (videoInfo.youkuCodeOk.equals("")) ? 0 : 2;
			videoInfo.youkuCodeLast = "";
		}else if (work_mode == 2) {
			videoInfo.tudouState = (videoInfo.tudouCodeOk.equals("")) ? 0 : 2;
			videoInfo.tudouCodeLast = "";
		}

		ProjectXmlManager.writeUploadInfo(taskId, videoInfo);

		Bundle data = new Bundle();
		data.putString("error_msg", strMsg);
		Message msg = handler.obtainMessage();
		msg.what = 104; // file upload error
		msg.setData(data);
		handler.sendMessage(msg);
	}

	void handleAuthError(int work_mode, String error) {
		Logger.logError("WeiboHandler", "onAuthError, workMode=" + work_mode);
		
		Message msg = handler.obtainMessage();
		msg.what = 108; // auth error
		Bundle b = new Bundle();
		b.putString("error_msg", error);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Maps the reported processing state into videoInfo: 2, 4 and 5 roll back like an upload
	 * error, 1 keeps the upload pending, and 0 and 3 promote CodeLast to CodeOk with state 2; any
	 * other value leaves the state alone. Any work_mode other than 1 is treated as mode 2.
	 */
	final void onVideoInfoComplete(int work_mode, String video_id, int video_state, String video_url) {
		Logger.logWarning("WeiboHandler", "onGetVideoInfoComplete work_mode=" + work_mode + ", video_state=" + video_state);
		switch (video_state) {
			// 转码失败
			case 2:
			case 4:
			case 5:
				if (work_mode == 1) {
					videoInfo.youkuState = (videoInfo.youkuCodeOk.equals("")) ? 0 : 2;
					videoInfo.youkuCodeLast = "";
				} else {
					videoInfo.tudouState = (videoInfo.tudouCodeOk.equals("")) ? 0 : 2;
					videoInfo.tudouCodeLast = "";
				}
				break;
			// 等待转码
			case 1:
				// Mode 1 needs no change here, since checkVideoState only queries it while its
				// state is already 1.
				if (work_mode != 1) {
					videoInfo.tudouState = 1;
				}
				break;
			case 0:
			case 3: 
				// 转码成功
				if (work_mode == 1) {
					videoInfo.youkuState = 2;
					videoInfo.youkuCodeOk = videoInfo.youkuCodeLast;
				} else {
					videoInfo.tudouState = 2;
					videoInfo.tudouCodeOk = videoInfo.tudouCodeLast;
				}
				break;
			}
		// The thumbnail is stored for every video_state, failures included.
		if (work_mode == 1) {
			videoInfo.youkuThumb = video_url;
		} else {
			videoInfo.tudouThumb = video_url;
		}
		
		ProjectXmlManager.writeUploadInfo(taskId, videoInfo);
		
		// 返回主界面消息
		Message msg = handler.obtainMessage();
		msg.what = 101; // video info complete
		handler.sendMessage(msg);
		
		Logger.logWarning("WeiboHandler", "onGetVideoInfoComplete2");
	}

	final void onFileUploadComplete(int work_mode, String video_id) {
		Logger.logWarning("WeiboHandler", "onFileUploadComplete s work_mode=" + work_mode + ", video_id=" + video_id);
		// Records the new id as pending; it becomes CodeOk only once onVideoInfoComplete sees
		// state 0 or 3. Modes other than 1 and 2 change nothing but are still persisted and
		// reported.
		if (work_mode == 1) {
			videoInfo.youkuState = 1;
			videoInfo.youkuCodeLast = video_id;
		} else if (work_mode == 2) {
			videoInfo.tudouState = 1;
			videoInfo.tudouCodeLast = video_id;
		}

		ProjectXmlManager.writeUploadInfo(taskId, videoInfo);
		
		Message msg = handler.obtainMessage();
		msg.what = 103; // file upload complete
		handler.sendMessage(msg);
		
		Logger.logWarning("WeiboHandler", "onFileUploadComplete e");
	}

	final void onAuthComplete(int work_mode) {
		Logger.logWarning("WeiboHandler", "onAuthComplete, workMode=" + work_mode);
		
		// The keys written here must match those read in initPlatforms and removed in
		// logoutPlatform; modes 3 and 5 also keep an openid.
		SharedPreferences preferences = context.getSharedPreferences("pref_toke_string", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		switch (work_mode) {
		case 1: 
			editor.putString("youku_token_key", youtube.getAccessToken());
			editor.putLong("youku_token_expire", youtube.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_YOUKU onAuthComplete, time=" + youtube.getExpiresTime());
			break;
		case 2: 
			editor.putString("tudou_token_key", tudou.getAccessToken());
			editor.putLong("tudou_token_expire", tudou.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_TUDOU onAuthComplete, time=" + tudou.getExpiresTime() + ", now="+Calendar.getInstance().getTimeInMillis());
			break;
		case 3: 
			editor.putString("qq_token_key", qq.getAccessToken());
			editor.putString("qq_openid", qq.getOpenId());
			editor.putLong("qq_token_expire", qq.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_QQ onAuthComplete, time=" + qq.getExpiresTime());
			break;
		case 4: 
			editor.putString("renn_token_key", renren.getAccessToken());
			editor.putLong("renn_token_expire", renren.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_RENREN onAuthComplete, time=" + renren.getExpiresTime());
			break;
		case 5: 
			editor.putString("tencent_token_key", tencent.getAccessToken());
			editor.putString("tencent_openid", tencent.getOpenId());
			editor.putLong("tencent_token_expire", tencent.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_TENCENT onAuthComplete, time=" + tencent.getExpiresTime());
			break;
		case 6:
			editor.putString("sina_token_key", sina.getAccessToken());
			editor.putLong("sina_token_expire", sina.getExpiresTime());
			Logger.logError("WeiboHandler", "WORK_SINA onAuthComplete, time=" + sina.getExpiresTime());
			break;
		}
		// commit writes synchronously; for an unknown mode it commits an empty edit and still
		// sends what=107 with the mode in arg1.
		editor.commit();

		Message msg = handler.obtainMessage();
		msg.what = 107; // auth complete
		msg.arg1 = work_mode;
		handler.sendMessage(msg);
	}

	final void onVideoInfoError(int work_mode) {
		Logger.logError("WeiboHandler", "onGetVideoInfoError work_mode=" + work_mode);
		
		Message msg = handler.obtainMessage();
		msg.what = 102; // video info error
		handler.sendMessage(msg);
	}

	/**
	 * Only stores references, so initPlatforms must be called before any platform operation.
	 */
	public WeiboHandler(Context con, Handler h, UploadInfo info, String taskId, String file_path) {
		context = con;
		handler = h;
		WeiboHandler.videoTag = context.getResources().getString(ResourceIds.text_upload_video_tag);
		this.taskId = taskId;
		videoPath = file_path;
		videoInfo = info;
	}

	/**
	 * Returns true for every mode, even ones it ignores; for modes 1 and 2 the outcome arrives
	 * later through WeiboUploadListener.
	 */
	public boolean uploadVideoFile(int work_mode) {
		String path = videoPath;
		String tag = WeiboHandler.videoTag;
		Logger.logWarning("WeiboHandler", "uploadVideoFile, workMode=" + work_mode + ",videoPath=" + path);

		if (work_mode == 1) {
			youtube.setFile(path, tag);
			youtube.startUpload(new WeiboUploadListener(this, 1));
		} else if (work_mode == 2) {
			tudou.setFile(path, tag);
			tudou.startUpload(new WeiboUploadListener(this, 2));
		}
		return true;
	}
	
	public void initPlatforms() {
		AppKeyConfig keys = AppConfig.keyConfig;
		Logger.logWarning("WeiboHandler", "createWeibo s");
		Logger.logWarning("WeiboHandler", 
				"youku: key="+keys.youku.appKey + ", " +
				"url="+keys.youku.redirectUrl);
		Logger.logWarning("WeiboHandler", 
				"tudou: key="+keys.tudou.appKey + ", " +
				"url="+keys.tudou.redirectUrl);
		Logger.logWarning("WeiboHandler", 
				"renn: id= "+keys.renren.appId+", "+
						  "key="+keys.renren.appKey+", " +
						"url="+keys.renren.redirectUrl);
		Logger.logWarning("WeiboHandler", 
				"sina: key="+keys.sina.appKey + ", " +
						 "url="+ keys.sina.redirectUrl );
		Logger.logWarning("WeiboHandler",
                "qq: key="+keys.qq.appKey+", "+
                		  "url="+keys.qq.redirectUrl);
		Logger.logWarning("WeiboHandler", 
				"tencent: key="+keys.tencent.appKey + ", " +
						  "url=" + keys.tencent.redirectUrl);
		// Missing entries default to an empty token and an expiry of -1.
		SharedPreferences preferences = context.getSharedPreferences("pref_toke_string", Context.MODE_PRIVATE);
		
		// getInstance returns an existing client if there is one, so the keys matter only on the
		// first call in the process.
		youtube = YoukuApi.getInstance(keys.youku.appKey, keys.youku.appSecret, keys.youku.redirectUrl);
		youtube.setAccessToken(preferences.getString("youku_token_key", ""), preferences.getLong("youku_token_expire", -1));

		tudou = TudouApi.getInstance(keys.tudou.appKey, keys.tudou.appSecret, keys.tudou.redirectUrl);
		tudou.setAccessToken(preferences.getString("tudou_token_key", ""), preferences.getLong("tudou_token_expire", -1));
		
		renren = RenrenShare.getInstance(keys.renren.appId, keys.renren.appKey, keys.renren.appSecret, keys.renren.redirectUrl);
		renren.setAccessToken(preferences.getString("renn_token_key", ""), preferences.getLong("renn_token_expire", -1));
		
		qq = QqShare.getInstance(context, keys.qq.appKey);
		qq.setAccessToken(preferences.getString("qq_token_key", ""), preferences.getString("qq_openid", ""), preferences.getLong("qq_token_expire", -1));

		tencent = TencentShare.getInstance(keys.tencent.appKey, keys.tencent.appSecret, keys.tencent.redirectUrl);
		tencent.setAccessToken(preferences.getString("tencent_token_key", ""), preferences.getString("tencent_openid",""), preferences.getLong("tencent_token_expire", -1));

		sina = SinaShare.getInstance(keys.sina.appKey, keys.sina.appSecret, keys.sina.redirectUrl);
		sina.setAccessToken(preferences.getString("sina_token_key",""), preferences.getLong("sina_token_expire", -1));
		
		localUploader = MessageHandler.getInstance();
		localUploader.init(context);
		
		Logger.logWarning("WeiboHandler", "createWeibo e");
	}

	/**
	 * Handles modes 1 to 6 only; mode 7 and any other value do nothing.
	 */
	public void authorizePlatform(int work_mode) {
		if (work_mode == 1) {
			youtube.login(context, new WeiboAuthListener(this, 1));
		} else if (work_mode == 2) {
			tudou.login(context, new WeiboAuthListener(this, 2));
		} else if (work_mode == 4) {
			renren.login(context, new WeiboAuthListener(this, 4));
		} else if (work_mode == 3) {
			qq.login(context, new WeiboAuthListener(this, 3));
		} else if (work_mode == 5) {
			tencent.login(context, new WeiboAuthListener(this, 5));
		} else if (work_mode == 6) {
			sina.login(context, new WeiboAuthListener(this, 6));
		}
	}

	/**
	 * Removes the same keys onAuthComplete writes and ends the client's session; what=200 is sent
	 * for every mode, including values with no case.
	 */
	public void logoutPlatform(int work_mode) {
		SharedPreferences preferences = context.getSharedPreferences("pref_toke_string", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		switch (work_mode) {
		case 1: 
			editor.remove("youku_token_key");
			editor.remove("youku_token_expire");
			youtube.logout();
			break;
		case 2: 
			editor.remove("tudou_token_key");
			editor.remove("tudou_token_expire");
			tudou.logout();
			break;
		case 3: 
			editor.remove("qq_token_key");
			editor.remove("qq_openid");
			editor.remove("qq_token_expire");
			qq.logout();
			break;
		case 4: 
			editor.remove("renn_token_key");
			editor.remove("renn_token_expire");
			renren.logout();
			break;
		case 6:
			editor.remove("sina_token_key");
			editor.remove("sina_token_expire");
			sina.logout();
			break;
		case 5:
			editor.remove("tencent_token_key");
			editor.remove("tencent_openid");
			editor.remove("tencent_token_expire");
			tencent.logout();
			break;
		}
		editor.commit();

		Message msg = handler.obtainMessage();
		msg.what = 200; // logout complete
		handler.sendMessage(msg);
	}
	
	public void onUrlUploadComplete(int work_mode) {
		Logger.logWarning("WeiboHandler", "onUploadVideoUrlComplete");
		
		StringBuilder url1 = new StringBuilder("");
		StringBuilder url2 = new StringBuilder("");
		
		// Uses the best available video link (see buildVideoUrl) as the shared path, and a
		// non-empty path makes getPlatformState report 4 for that mode. Modes 1 and 2 store
		// nothing but are still persisted and still send what=105.
		buildVideoUrl(url1, url2);
		if (work_mode == 3) {
			videoInfo.qqPath = url1.toString();
		}else if (work_mode == 4) {
			videoInfo.renrenPath = url1.toString();
		}else if (work_mode == 5) {
			videoInfo.tencentPath = url1.toString();
		}else if (work_mode == 6) {
			videoInfo.sinaPath = url1.toString();
		}else if (work_mode == 7) {
			videoInfo.weixinPath = url1.toString();
		}
		ProjectXmlManager.writeUploadInfo(taskId, videoInfo);
		
		Message msg = handler.obtainMessage();
		msg.what = 105; // url shared
		handler.sendMessage(msg);
	}

	/**
	 * Returns 1 when the platform has no valid session (for mode 7, when the local uploader is
	 * unavailable). Otherwise it returns 2 when nothing is done yet, 3 for an upload awaiting
	 * processing (modes 1 and 2 only) and 4 when finished. Example: a valid mode 2 session with
	 * tudouState 1 gives 3. Unknown modes give 1.
	 */
	public int getPlatformState(int work_mode) {
		int state = 1;
		switch(work_mode){
		case 1:
			if (youtube.isSessionValid()) 
				if(videoInfo.youkuState == 2)
					state = 4;
				else if(videoInfo.youkuState == 1)
					state = 3;
				else 
					state = 2;
			break;
		case 2:
			if (tudou.isSessionValid()) 
				if(videoInfo.tudouState == 2)
					state = 4;
				else if(videoInfo.tudouState == 1)
					state = 3;
				else 
					state = 2;
			break;
		case 5: 
			if (tencent.isSessionValid()) 
				if(videoInfo.tencentPath.equals(""))
					state = 2;
				else state = 4;
			break;
		case 3: 
			if (qq.isSessionValid()) 
				if(videoInfo.qqPath.equals(""))
					state = 2;
				else state = 4;
			break;
		case 4: 
			if (renren.isSessionValid()) 
				if(videoInfo.renrenPath.equals(""))
					state = 2;
				else state = 4;
			break;
		case 6://sina
			if (sina.isSessionValid()) 
				if(videoInfo.sinaPath.equals(""))
					state = 2;
				else state = 4;
			break;
		case 7:
			if(isLocalVideoReady())
				if(videoInfo.weixinPath.equals(""))
					state = 2;
				else state = 4;
			break;
		}
		
		return state;
	}
	
	/**
	 * Appends to the caller's builders, so they should start empty: url1 gets the watch link and
	 * url2 the thumbnail. Priority is a processed mode 1 video, then a processed mode 2 video,
	 * then pending ones in the same order. It returns 2 for processed, 1 for pending, and 0 with
	 * both builders untouched. Example: youkuState 1 and tudouState 2 yield the mode 2 link and 2.
	 */
	public int buildVideoUrl(StringBuilder url1, StringBuilder url2){
		int result = 0;
		if (videoInfo.youkuState == 2) {
			url1.append("http://v.youku.com/v_show/id_" + videoInfo.youkuCodeOk + ".html");
			url2.append(videoInfo.youkuThumb);
			result = 2;
		} else if (videoInfo.tudouState == 2) {
			url1.append("http://www.tudou.com/programs/view/" + videoInfo.tudouCodeOk + "/");
			url2.append(videoInfo.tudouThumb);
			result = 2;
		} else if (videoInfo.youkuState == 1) {
			url1.append("http://v.youku.com/v_show/id_" + videoInfo.youkuCodeLast + ".html");
			url2.append(videoInfo.youkuThumb);
			result = 1;
		} else if (videoInfo.tudouState == 1) {
			url1.append("http://www.tudou.com/programs/view/" + videoInfo.tudouCodeLast + "/");
			url2.append(videoInfo.tudouThumb);
			result = 1;
		}
		return result;
	}

	public void handleUrlUploadError(int work_mode, String url, int error_code) {
		Logger.logError("WeiboHandler", "onUploadVideoUrlError, workMode=" + work_mode);
		// The default message appends the failed URL; code 401 replaces it.
		String strMsg = context.getResources().getString(ResourceIds.assert_url_upload_fail) + ": " + url; 
		switch (error_code) {
		case 401: 
			strMsg = context.getResources().getString(ResourceIds.msg_duplicate_upload_url); // "重复上传同一个视频，上传失败"
			break;
		}

		Bundle data = new Bundle();
		data.putString("error_msg", strMsg);
		Message msg = handler.obtainMessage();
		msg.what = 106; // url upload error
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public boolean isLocalVideoReady(){
		return localUploader.isAvailable();
	}
	
	/**
	 * Returns 601 when buildVideoUrl finds no video link, 602 when the mode 7 local share reports
	 * failure, and 0 otherwise, including modes 1, 2 and unknown values, which start nothing.
	 * Modes 3 to 6 finish asynchronously through WeiboUrlUploadListener, so 0 only means the
	 * request was started.
	 */
	public int startPlatformUpload(int mode){
		StringBuilder url1 = new StringBuilder("");
		StringBuilder url2 = new StringBuilder("");

		buildVideoUrl(url1, url2);
		if (url1.toString().equals("")) 
			return 601;
		
		switch(mode){
		case 3: 
			qq.share(context, WeiboHandler.videoTag, url1.toString(), url2.toString(), new WeiboUrlUploadListener(this, 3));
			break;
		case 4: 
			renren.publishComment(WeiboHandler.videoTag, url1.toString(), ShareConfig.shareDescription, new WeiboUrlUploadListener(this, 4));
			break;
		case 5: 
			tencent.share(WeiboHandler.videoTag, url1.toString(), ShareConfig.shareDescription, new WeiboUrlUploadListener(this, 5));
			break; 
		case 6: 
			sina.share(WeiboHandler.videoTag, url1.toString(), new WeiboUrlUploadListener(this, 6));
			break;
		case 7:
			// Mode 7 shares synchronously and also passes the local file path; no listener is
			// created, so videoInfo.weixinPath is not set here.
			boolean result = localUploader.share(WeiboHandler.videoTag, url1.toString(), this.videoPath);
			if(!result) return 602;
			break;
		}
		return 0;
	}
	
	public boolean hasVideoFile(){
		String video_path = this.videoPath;
		File f = new File(video_path);
		// This is the same test that shareVideo applies before it launches its chooser.
		return "".equals(video_path)==false && f.exists();
	}
	
	/**
	 * Starts a state query for each of modes 1 and 2 that is pending (state 1), possibly both, and
	 * returns true if any query started. The results arrive later through WeiboVideoStateListener.
	 */
	public boolean checkVideoState(){
		boolean flag = false;
		if(videoInfo.youkuState == 1){
			Logger.logWarning("WeiboHandler", "getVideoState s");
			String video_id = videoInfo.youkuCodeLast;
			youtube.queryVideoInfo(video_id, new WeiboVideoStateListener(this, 1));
			flag = true;
		}
		
		if(videoInfo.tudouState == 1){
			Logger.logWarning("WeiboHandler", "getVideoState s");
			String video_id = videoInfo.tudouCodeLast;
			tudou.queryVideoInfo(video_id, new WeiboVideoStateListener(this, 2));
			flag = true;
		}
		return flag;
	}
	
	public boolean shareVideo(){
		String video_path = this.videoPath;
		File f = new File(video_path);
		if("".equals(video_path) || f.exists()==false)
			return false;
		
		Intent share = new Intent(android.content.Intent.ACTION_SEND);  
		share.setType("video/mp4");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+video_path)); 
		
		String titlte = "Share Video";
  		context.startActivity(Intent.createChooser(share, titlte));
		return true;
	}
}
