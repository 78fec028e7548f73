package com.cysaza.qditorproluno.efs;

import android.app.ProgressDialog;
import android.content.Context;

import com.cysaza.qditorproluno.ResourceIds;

/*
 * shown while EfsInfoFetchTask loads a page
 */
class LoadingDialog extends ProgressDialog {
	final EfsInfoFetchTask task;

	LoadingDialog(Context context, EfsInfoFetchTask task) {
		super(context);
		this.task = task;
		setMessage(context.getString(ResourceIds.msg_loading));
	}

	/*
	 * back closes the dialog and stops the fetch
	 */
	@Override
	public void onBackPressed() {
		task.cancel(true);
		super.onBackPressed();
	}
}
