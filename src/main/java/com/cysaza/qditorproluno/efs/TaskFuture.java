/*
 * Wraps a Callable as a FutureTask tied to its BackgroundTask; when the run ends, done passes the
 * result to postResultIfNotInvoked, and a failure inside the callable is rethrown as a
 * RuntimeException carrying its cause.
 */
package com.cysaza.qditorproluno.efs;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {

	final BackgroundTask task;

	TaskFuture(BackgroundTask task, Callable callable) {
		super(callable);
		this.task = task;
	}

	// A task cancelled before it ran still gets its result (null) posted, so finish runs.
	@Override
	protected void done() {
		try {
			task.postResultIfNotInvoked(get());
		} catch (InterruptedException e) {
			// An interrupt is only logged, so no result is posted from this path.
			Log.w("BackgroundTask", e);
		} catch (ExecutionException e) {
			throw new RuntimeException(
					"An error occured while executing doInBackground()",
					e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNotInvoked(null);
		}
	}
}
