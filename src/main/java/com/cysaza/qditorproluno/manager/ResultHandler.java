/*
 * Delivers BackgroundTask results on the handler's own thread: message 1000 goes to
 * owner.onResult, and other codes are ignored.
 */
package com.cysaza.qditorproluno.manager;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	BackgroundTask owner = null;

	ResultHandler(BackgroundTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		int msg = message.what;
		if (msg == 1000) {
			owner.onResult(message.obj);
		}
	}
}
