/*
 * Handles task messages on the handler's looper: what 1 finishes the task with its result, and
 * what 2 passes progress values to onProgressUpdate.
 */
package com.cysaza.qditorproluno.efs;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {

	public void handleMessage(Message msg) {
		TaskMessage message = (TaskMessage) msg.obj;
		switch (msg.what) {
		case 1:
			message.task.finish(message.data[0]);
			break;

		case 2:
			message.task.onProgressUpdate(message.data);
			break;
		}
	}
}
