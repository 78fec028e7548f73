/*
 * Checks for an upgrade while a non-cancelable progress dialog is shown. onPreExecute shows the
 * dialog, doInBackground calls UpgradeManager.fetchUpgradeInfo off the UI thread, and
 * onPostExecute dismisses the dialog and then either starts downloading the APK or shows a
 * message. Either dialog ends in StorageErrorHandler.exitApp, through DismissHandler or
 * ErrorDialogHandler.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ui.dialogs.ApkDownloadDialog;
import com.cysaza.qditorproluno.ui.dialogs.MessageDialog;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

class ConnectCheckTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Read by DismissHandler and ErrorDialogHandler to exit the app.
	 */
	Activity activity;
	private ConnectProgressDialog2 progressDialog = null;

	public ConnectCheckTask(Activity activity) {
		super();
		this.activity = activity;
	}

	protected Object checkVersion(Void... params) {

		VersionInfo info = new VersionInfo();
		int ret = UpgradeManager.fetchUpgradeInfo(activity, info);
		// error codes map to message ids, 10006 hands back the fetched version info
		if (ret == 1001) {
			return ResourceIds.msg_not_valid_network;
		}

		if (ret == 1002) {
			return ResourceIds.msg_no_server;
		}

		if (ret == 1004) {
			return ResourceIds.msg_apkdown_error;
		}

		if (ret == 10006) {
			return info;
		}

		// Any other code yields 0, which onPostExecute hands to MessageDialog as the message id.
		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkVersion();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (result instanceof VersionInfo) {
				VersionInfo versionInfo = (VersionInfo) result;

				ApkDownloadDialog dialog = new ApkDownloadDialog(activity);
				dialog.setCallback(new DismissHandler(this));
				dialog.show();
				dialog.startDownload(versionInfo.downloadUrl, versionInfo.apkLength);
		} else {
				// checkVersion returns only a VersionInfo or a boxed int, so this cast covers
				// every non-VersionInfo result.
				Integer id = (Integer) result;
		        MessageDialog msgDialog = new MessageDialog(activity, id, new ErrorDialogHandler(this));
		        msgDialog.show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	    String title = activity.getString(ResourceIds.msg_connect);
	    String info = activity.getString(ResourceIds.msg_connect_to_qditor);
	    progressDialog = new ConnectProgressDialog2 (this, activity, this, title, info);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}
	
}
