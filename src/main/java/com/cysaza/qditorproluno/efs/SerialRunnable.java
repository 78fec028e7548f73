/*
 * Wraps a task so that once it ends, normally or by exception, SerialExecutor starts the next
 * queued task, keeping tasks one at a time.
 */
package com.cysaza.qditorproluno.efs;

class SerialRunnable implements Runnable{
	final SerialExecutor executor;
	private final Runnable runnable;

	SerialRunnable(SerialExecutor executor, Runnable runnable) {
		this.executor = executor;
		this.runnable = runnable;
	}

	public void run() {
		try {
			runnable.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
