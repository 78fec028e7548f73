/*
 * Applies recorder and timer updates on the looper this handler was created on. Message 7 redraws
 * the meter with arg1 as the level, message 8 shows obj as a Long time in milliseconds, and other
 * codes are ignored.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler {
	final RecordDialog owner;

	RecordHandler(RecordDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			owner.drawVolume(msg.arg1);

			break;
		case 8:
			owner.showTime((Long) msg.obj);
			break;
		}
		super.handleMessage(msg);
	}
}
