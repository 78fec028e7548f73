/*
 * Progress dialog the user cannot close: it is not cancelable and ignores Back, so only code
 * holding it can dismiss it.
 */
package com.cysaza.qditorproluno.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class ConnectProgressDialog2 extends ProgressDialog {

	final ConnectCheckTask owner;

	public ConnectProgressDialog2(ConnectCheckTask owner, Context context, ConnectCheckTask msgHandler, String title, String msg) {
		super(context);
		this.owner = owner;
		setTitle(title);
		setMessage(msg);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
	}

	@Override
	public void onBackPressed() {
		// no-op
	}
}
