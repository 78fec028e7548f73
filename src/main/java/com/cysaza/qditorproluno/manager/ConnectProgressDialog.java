/*
 * Progress dialog shown by ConnectTask while a user check runs. It ignores the back key and is not
 * cancelable, so it closes only when dismiss is called.
 */
package com.cysaza.qditorproluno.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.cysaza.qditorproluno.ResourceIds;

public class ConnectProgressDialog extends ProgressDialog {
    final ConnectTask task;

    public ConnectProgressDialog(ConnectTask task, Context context) {
        super(context);
        this.task = task;
        setTitle(ResourceIds.msg_connect);
        setMessage(context.getString(ResourceIds.msg_connect_to_qditor));
        requestWindowFeature(1);
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
    }
}
