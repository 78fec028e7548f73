/*
 * Routes trial checks and password-dialog events to a single static MessageHandler bound to an
 * activity. checkTrial must run first, because it creates that handler and every other method
 * sends through it. Dialog actions become message codes, and version check results arrive via
 * VersionCheckResultHandler and are forwarded as message 25.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialog;
import com.cysaza.qditorproluno.upgrade.TrialCheckTask;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

public class TrialManager {

	private static Handler handler = null;

	static void handleDialogResult(int action, PasswordDialog dialog) {
		// Action codes map as follows: 100 dismisses and sends 21 with arg1 1; 101 only dismisses;
		// 102 and 1006 send 45 and 52 and leave the dialog open; 103 dismisses and sends 46;
		// anything else dismisses and sends 20 carrying the no-network message id.
		Message msg = handler.obtainMessage();
		switch (action) {
		case 100:
			dialog.dismiss();
			msg.what = 21;
			msg.arg1 = 1;
			handler.sendMessage(msg);
			break;
		case 101:
			dialog.dismiss();
			break;
		case 102:
			msg.what = 45;
			handler.sendMessage(msg);
			break;
		case 103:
			dialog.dismiss();
			msg.what = 46;
			handler.sendMessage(msg);
			break;
		case 1006:
			msg.what = 52;
			handler.sendMessage(msg);
			break;
		default:
			dialog.dismiss();
			msg.arg1 = ResourceIds.msg_no_network_connection;
			msg.what = 20;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Creates the message handler for the given activity and, while
	 * AppConfig.isSaving is set, starts the trial check task.
	 */
	public static void checkTrial(Activity activity) {
		Logger.logWarning("TrialManager", "trialCheck");
		// Replaces any earlier handler, so later messages go to this activity.
		createHandler(activity);

		if (AppConfig.isSaving) {
			VersionCheckResultHandler checkHandler = new VersionCheckResultHandler();
			new TrialCheckTask(activity, checkHandler).execute();
		}

	}

	private static void createHandler(Activity activity) {
		handler = new MessageHandler(activity);
	}

	static void startTask(Activity activity, PasswordDialog dialog, String sn, String pass) {
		ConnectTask task = new ConnectTask(activity, dialog, sn, pass);
		task.execute();
	}

	static void sendVersionInfo(VersionInfo info) {
		// A null info sends nothing; otherwise it travels serialized in the bundle under
		// "versioninfo".
		if (info != null) {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("versioninfo", info);
			msg.setData(bundle);
			msg.what = 25;
			handler.sendMessage(msg);
		}
	}

}
