/*
 * A dialog that shows only a spinning ProgressBar, on a transparent background without dimming
 * behind it, and that the user cannot cancel. Its cancel swallows any exception thrown while
 * closing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class SafeCancelDialog extends Dialog{
	public SafeCancelDialog(Context context) {
		super(context);		
	}
	
	@Override
	public void cancel(){
		// Any exception from closing is swallowed, so callers may cancel without first checking
		// the dialog's state.
		try {
			super.cancel();
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature is removed before setContentView, the order in which Android accepts
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(new ProgressBar(getContext()));
		setCancelable(false);	
	}
	
}
