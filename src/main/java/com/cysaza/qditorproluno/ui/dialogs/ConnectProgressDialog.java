/*
 * A progress dialog shown while a ConnectTask runs that cannot be cancelled by touch. Pressing
 * back cancels the task, dismisses this dialog and cancels the upload dialog that started the
 * task.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class ConnectProgressDialog extends ProgressDialog {
	final ConnectTask outer;

	private ConnectTask listener; 

    /**
     * ConnectTask.onPreExecute passes itself as both connect_task and task.
     */
    public ConnectProgressDialog(ConnectTask connect_task, Context context, ConnectTask task, String title, String message) {
        super(context);
        outer = connect_task;

        setTitle(title);
        setMessage(message);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        
        listener = task;
    }

    @Override
    public void onBackPressed(){
		listener.cancel(true);
		this.dismiss();
		outer.outer.cancel();
    }
     
}
