package com.cysaza.qditorproluno.efs;

import android.annotation.TargetApi;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

// Runs queued tasks one at a time on the shared thread pool.
@TargetApi(11)
class SerialExecutor implements Executor {

	final ArrayDeque tasks = new ArrayDeque();
	Runnable active;
	
	protected synchronized void scheduleNext() {
		if ((active = (Runnable) tasks.poll()) != null)
			BackgroundTask.threadPoolExecutor.execute(active);
	}

	public synchronized void execute(final Runnable r) {
		tasks.offer(new SerialRunnable(SerialExecutor.this, r));
		if (active == null)
			scheduleNext();
	}
}
