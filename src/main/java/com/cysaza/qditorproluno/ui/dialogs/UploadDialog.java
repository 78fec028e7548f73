/*
 * Dialog that uploads one exported video to numbered platforms through a static WeiboHandler
 * created in the constructor. When attached, it refreshes at once if UpgradeManager finds the app
 * key valid; otherwise it starts a ConnectTask, and handleResult(1000) refreshes later. A refresh
 * binds the button listeners, initialises the platforms, paints each button from its platform
 * state and shows the spinner when checkVideoState returns true. Button clicks go through
 * onPlatformClick, which chooses an action by platform state, and UploadHandler messages repaint
 * buttons and hide the spinner.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.weibo.WeiboHandler;

/**
 * 上传对话框 Upload dialog
 * 
 */
public class UploadDialog extends BaseDialog {
	
	/**
	 * Static so that listeners reach it as UploadDialog.uploader; each new dialog replaces it, so
	 * only the latest dialog's uploader can be reached.
	 */
	public static WeiboHandler uploader = null;

	// 上传到各个视频共享平台的按钮
	private ImageButton youkuButton, tudouButton, renrenButton, qqButton, xinlangButton,
			 tengxunButton, weixinButton, othersButton;
	private ImageButton backButton;// 返回按钮
	/**
	 * Created on the constructing thread's looper and handed to the WeiboHandler, so initHandler
	 * must run before the uploader is built.
	 */
	public Handler handler;// 处理器
	/**
	 * Spinner shown during uploads; it is created before the uploader and hidden again by
	 * UploadHandler and onStop.
	 */
	UploadSpinnerDialog progress = null;
	
	/**
	 * Set only when the app key was not valid at attach time.
	 */
	private ConnectTask authTask = null;
	
	/**
	 * 跟据消息码提示消息
	 * 
	 * @param code
	 */
	final void handleResult(int code) {
		// Code 1000 refreshes state, 1001 shows the no-network toast, 1002 and 1005 share the
		// no-server toast, and any other code is ignored.
		switch (code) {
		case 1000:
			refreshState();
			break;
		case 1001:// 没有网络连接
			Toast.makeText(context9, ResourceIds.msg_no_network_connection, Toast.LENGTH_LONG).show();
			break;
		case 1002:
		case 1005:// 服务器不可用
			Toast.makeText(context9, ResourceIds.msg_no_server, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Context given to the constructor; every toast, string lookup and child dialog uses it, and
	 * the listener classes read it as well.
	 */
	Context context9;

	/**
	 * 初始化界面
	 */
	private void findButtons() {
		youkuButton = (ImageButton) findViewById(ViewIds.btn_savetoyouku);
		tudouButton = (ImageButton) findViewById(ViewIds.btn_savetotudou);
		renrenButton = (ImageButton) findViewById(ViewIds.btn_savetorenren);
		qqButton = (ImageButton) findViewById(ViewIds.btn_savetoqq);
		tengxunButton = (ImageButton) findViewById(ViewIds.btn_savetotengxun);
		xinlangButton = (ImageButton) findViewById(ViewIds.btn_savetoxinlang);
		weixinButton = (ImageButton) findViewById(ViewIds.btn_savetoweixin);
		othersButton = (ImageButton) findViewById(ViewIds.btn_savetoothers);
		backButton = (ImageButton) findViewById(ViewIds.btnBack);
	}

	public UploadDialog(Context context, String videoFilePath_, String videoName_, UploadInfo uploadInfo_) {
		super(context);
		setContentView(Layouts.dialog_upload);// 布局
		context9 = context;
		// Loads the keys before onAttachedToWindow checks them with isAppKeyValid.
		UpgradeManager.loadAppKeys(context);
		// Must come before the WeiboHandler is built, because that constructor is given handler.
		initHandler();// 进度消息处理器
		findButtons();// 初始化界面
		progress = new UploadSpinnerDialog(this, context);
		Logger.logWarning("UploadDialog", "UploadDialog s"); 
		// Replaces any earlier static uploader; it receives the UploadHandler built above.
		uploader = new WeiboHandler(context, handler, uploadInfo_, videoFilePath_, videoName_);
	}

	/**
	 * 刷新界面状态
	 */
	private void refreshState() {
		// Buttons, including Back, get listeners only here, so a click on them does nothing until
		// the first refresh.
		bindListeners();// 绑定监听器
		// Runs before updateButtonBackgrounds, which reads getPlatformState for each platform id.
		uploader.initPlatforms();// 初始化平台
		updateButtonBackgrounds();// 改变按钮背景
		finishIfDone();// 判断过程是否结束
	}
	
	/**
	 * 取消上传操作
	 * 
	 * @param platform 取消上传操作的平台
	 */
	final void cancelUpload(int platform) {
		// Called from the Remove*TokenCallback classes with ids 1, 5 and 6 after the user
		// confirms.
		uploader.logoutPlatform(platform);
	}
	
	/**
	 * 更改上传平台按钮的状态 Changing the state of the platform button upload
	 */
	final void updateButtonBackgrounds() {
		// State 1 selects the ...3 drawable for every button. Platforms 1 and 2 use ...1 for any
		// other state, while 3 to 7 use ...1 for state 2 and ...2 for state 4 and keep their
		// current background otherwise; for example, a platform 6 state of 4 selects
		// btn_savetoxinlang2.
		switch (uploader.getPlatformState(1)) {// 优酷
		case 1:
			youkuButton.setBackgroundResource(DrawableRes.btn_savetoyouku3);
			break;
		default:
			youkuButton.setBackgroundResource(DrawableRes.btn_savetoyouku1);
			break;
		}
		
		switch (uploader.getPlatformState(2)) {// 土豆
		case 1:
			tudouButton.setBackgroundResource(DrawableRes.btn_savetotudou3);
			break;
		default:
			tudouButton.setBackgroundResource(DrawableRes.btn_savetotudou1);
			break;
		}
		
		switch (uploader.getPlatformState(4)) {// 人人
		case 1:
			renrenButton.setBackgroundResource(DrawableRes.btn_savetorenren3);
			break;
		case 2:
			renrenButton.setBackgroundResource(DrawableRes.btn_savetorenren1);
			break;
		case 4:
			renrenButton.setBackgroundResource(DrawableRes.btn_savetorenren2);
			break;
		default:
			break;
		}
		
		switch (uploader.getPlatformState(3)) {// QQ
		case 1:
			qqButton.setBackgroundResource(DrawableRes.btn_savetoqq3);
			break;
		case 2:
			qqButton.setBackgroundResource(DrawableRes.btn_savetoqq1);
			break;
		case 4:
			qqButton.setBackgroundResource(DrawableRes.btn_savetoqq2);
			break;
		default:
			break;
		}
		
		switch (uploader.getPlatformState(6)) {// 新浪
		case 1:
			xinlangButton.setBackgroundResource(DrawableRes.btn_savetoxinlang3);
			break;
		case 2:
			xinlangButton.setBackgroundResource(DrawableRes.btn_savetoxinlang1);
			break;
		case 4:
			xinlangButton.setBackgroundResource(DrawableRes.btn_savetoxinlang2);
			break;
		default:
			break;
		}
		
		switch (uploader.getPlatformState(5)) {// 腾讯
		case 1:
			tengxunButton.setBackgroundResource(DrawableRes.btn_savetotengxun3);
			break;
		case 2:
			tengxunButton.setBackgroundResource(DrawableRes.btn_savetotengxun1);
			break;
		case 4:
			tengxunButton.setBackgroundResource(DrawableRes.btn_savetotengxun2);
			break;
		default:
			break;
		}	
		
		switch (uploader.getPlatformState(7)) {// 微信
		case 1:
			weixinButton.setBackgroundResource(DrawableRes.btn_savetoweixin3);
			break;
		case 2:
			weixinButton.setBackgroundResource(DrawableRes.btn_savetoweixin1);
			break;
		case 4:
			weixinButton.setBackgroundResource(DrawableRes.btn_savetoweixin2);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 上传平台按钮的点击事件
	 * 
	 * @param platform
	 */
	final void onPlatformClick(int platform) {
		// State 1 starts authorization, 2 uploads, 3 shows the waiting toast and 4 asks through
		// RetryUploadCallback whether to upload again; other states do nothing. UploadHandler
		// message 107 calls this again with the id from arg1.
		switch (uploader.getPlatformState(platform)) {
		case 1:
			uploader.authorizePlatform(platform);
			break;
		case 2:
			uploadVideo(platform);
			break;
		case 3:
			String msg1 = context9.getString(ResourceIds.msg_upload_waiting);
			Toast.makeText(context9, msg1, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			new ConfirmDialog(context9, ResourceIds.question_video_upload_again, new RetryUploadCallback(this, platform)).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查视频状态，需要时显示进度
	 */
	private void finishIfDone() {
		// Shows the spinner when checkVideoState returns true; nothing here hides it again.
		if (uploader.checkVideoState()) {
			progress.showIfHidden();
		}
	}
	
	/**
	 * 上传视频到各个平台
	 * 
	 * @param platformId
	 */
	final void uploadVideo(int platformId) {
		// Ids 1 and 2 upload the video file itself; every other id first needs a nonzero
		// buildVideoUrl result and then starts a platform upload.
		if (platformId != 1 && platformId != 2) {
			StringBuilder url = new StringBuilder("");
			StringBuilder error = new StringBuilder("");
			// buildVideoUrl fills url and error, which are not read afterwards; a result of 0
			// stops here with the assert_first_upload_video toast.
			int startFrameCountResult = uploader.buildVideoUrl(url, error);
			if (startFrameCountResult == 0) {
				String message1 = context9.getResources().getString(ResourceIds.assert_first_upload_video);
				Toast.makeText(context9, message1, Toast.LENGTH_SHORT).show();
			} else {
				int result = uploader.startPlatformUpload(platformId);
				// 601 repeats the upload-first toast and 602 shows the upload-error toast; any
				// other result shows the spinner, except for ids 3 and 7, which get none.
				if (result == 601) {
					String message1 = context9.getResources().getString(ResourceIds.assert_first_upload_video);
					Toast.makeText(context9, message1, Toast.LENGTH_SHORT).show();
				} else if (result == 602) {
					String message1 = context9.getResources().getString(ResourceIds.msg_upload_error);
					Toast.makeText(context9, message1, Toast.LENGTH_SHORT).show();
				} else if (platformId != 3 && platformId != 7) {
					progress.showIfHidden();// 显示上传进度
				}
			}
		} else if (!uploader.hasVideoFile()) {
			String message1 = context9.getResources().getString(ResourceIds.assert_first_export_video);
			Toast.makeText(context9, message1, Toast.LENGTH_SHORT).show();
		} else {
			// The spinner and the uploading toast appear before uploadVideoFile is called.
			progress.showIfHidden();
			String message = context9.getResources().getString(ResourceIds.msg_now_uploading);
			Toast.makeText(context9, message, Toast.LENGTH_SHORT).show();
			uploader.uploadVideoFile(platformId);
		}
	}
	
	/**
	 * 绑定监听器 Binding listener
	 */
	private void bindListeners() {
		// Each refresh creates a fresh set of listeners that replaces the previous ones;
		// weixinButton, othersButton and backButton get no long-press listener.
		youkuButton.setOnClickListener(new YoukuClickListener(this));
		youkuButton.setOnLongClickListener(new YoukuLongClickListener(this));
		tudouButton.setOnClickListener(new TudouClickListener(this));
		tudouButton.setOnLongClickListener(new TudouLongClickListener(this));
		renrenButton.setOnClickListener(new PanelButtonFourListener(this));
		renrenButton.setOnLongClickListener(new PanelLongPressFourListener(this));
		qqButton.setOnClickListener(new PanelInstallCheckListener(this));
		qqButton.setOnLongClickListener(new PanelLongPressThreeListener(this));
		tengxunButton.setOnClickListener(new PanelButtonFiveListener(this));
		tengxunButton.setOnLongClickListener(new TengxunLongClickListener(this));
		xinlangButton.setOnClickListener(new XinlangClickListener(this));
		xinlangButton.setOnLongClickListener(new XinlangLongClickListener(this));
		weixinButton.setOnClickListener(new WeixinClickListener(this));
		othersButton.setOnClickListener(new OthersClickListener(this));
		backButton.setOnClickListener(new UploadBackClickListener(this));
	}
	
	/**
	 * 初始化处理器 Initialization processor
	 */
	private void initHandler() {
		handler = new UploadHandler(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.logWarning("UploadDialog", "onAttachedToWindow s");
		// A valid key refreshes at once; otherwise refreshState runs only if handleResult later
		// receives 1000.
		if (UpgradeManager.isAppKeyValid(context9)) {
			refreshState();
		} else {
			authTask = new ConnectTask(this, context9, AppConfig.appKey);
			authTask.execute();
		}
		Logger.logWarning("UploadDialog", "onAttachedToWindow e");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the spinner on every stop, so a spinner left up by an upload is removed when the
		// dialog closes.
		progress.hideIfShowing();
	}

}
