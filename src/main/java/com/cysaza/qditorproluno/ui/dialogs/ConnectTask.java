/*
 * Fetches app keys for an account on a background thread while a progress dialog is shown.
 * onPreExecute creates and shows the dialog on the UI thread, and doInBackground runs connect.
 * onPostExecute dismisses the dialog and passes the result code to the upload dialog's
 * handleResult.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.upgrade.UpgradeManager;

class ConnectTask extends AsyncTask<Void, Void, Integer> {
	final UploadDialog outer;

	private ConnectProgressDialog progressDialog = null;
	private Context context;
	private String account;
	public ConnectTask(UploadDialog upload_dialog, Context _context, String _account)
	{
		super();
		outer=upload_dialog;
		context=_context;
		account=_account;
	}
	@Override
	protected Integer doInBackground(Void... params) {
		return this.connect();
	}

	/**
	 * Saves the keys only when the result is 1000; every other code is returned without saving.
	 */
	protected Integer connect() {
        int res= UpgradeManager.fetchAppKeys(account, AppConfig.keyConfig);
        if(res==1000)
        {
        	UpgradeManager.saveAppKeys(context, AppConfig.keyConfig);
        }
		return res;
	}

	/**
	 * When the task was cancelled from the progress dialog's back handler, AsyncTask calls
	 * onCancelled instead of this method, so handleResult is not reached.
	 */
	protected void onPostExecute(Integer res) { //overwrite;
		this.onConnectFinished(res);
	}

	protected void onConnectFinished(Integer res) {
		super.onPostExecute(res);
		if (progressDialog != null) progressDialog.dismiss();
		// Every result code that reaches this point is passed on, including failures.
		outer.handleResult(res);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();

        String title = context.getString(ResourceIds.msg_connect);
        String message = context.getString(ResourceIds.msg_connect_to_qditor);
        progressDialog = new ConnectProgressDialog(this, context, this ,title, message);
        progressDialog.show();
	}
}
