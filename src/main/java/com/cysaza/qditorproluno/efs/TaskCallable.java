/*
 * Marks the task as invoked, runs its doInBackground on a pool thread and posts the result to the
 * handler.
 */
package com.cysaza.qditorproluno.efs;

import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;

class TaskCallable extends ParamsCallable {

	final BackgroundTask task;
	
	TaskCallable(BackgroundTask task) {
		this.task = task;
	}
	
	@Override
	public Object call() {
		final AtomicBoolean taskInvoked = task.taskInvoked;
		taskInvoked.set(true);
		// Priority 10 on Android's thread priority scale, where larger values mean lower priority.
		Process.setThreadPriority(10);
		return task.postResult(task.doInBackground(params));
	}
}
