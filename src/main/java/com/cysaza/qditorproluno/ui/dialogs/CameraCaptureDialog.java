/*
 * Full-screen dialog offering photo, video and record. Each choice calls the matching
 * CameraCaptureListener method and then closes the dialog, while back only closes it. The click
 * handlers are wired in onCreate, which runs when the dialog is first shown.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class CameraCaptureDialog extends BaseDialog implements View.OnClickListener {
	private CameraCaptureListener listener;
	public CameraCaptureDialog(Context context, CameraCaptureListener listener) {
		super(context);
		setContentView(Layouts.dialog_cameracapture);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(ViewIds.btn_photo==id) {
			// The listener is called before cancel, so it can still use the open dialog.
			listener.onPhoto(this);
			cancel();
		} else if (ViewIds.btn_video==id) {
			listener.onVideo(this);
			cancel();
		} else if (ViewIds.btn_record==id) {
			listener.onRecord(this);
			cancel();
		} else if (ViewIds.btnBack==id) {
			cancel();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.dialog_cameracapture);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		findViewById(ViewIds.btn_photo).setOnClickListener(this);
		findViewById(ViewIds.btn_video).setOnClickListener(this);
		findViewById(ViewIds.btn_record).setOnClickListener(this);
	}
}
