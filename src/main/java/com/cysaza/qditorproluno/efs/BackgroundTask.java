/*
 * Runs a subclass's doInBackground on an executor and delivers the result through a shared
 * handler, in the manner of Android's AsyncTask. executeOnExecutor moves the status from PENDING
 * to RUNNING, calls onPreExecute, stores the params and submits the FutureTask. TaskCallable runs
 * the work and posts message 1, and InternalHandler then calls finish, which picks onPostExecute
 * or onCancelledResult and sets FINISHED. Executing a task a second time throws
 * IllegalStateException.
 */
package com.cysaza.qditorproluno.efs;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask {

	private static final ThreadFactory threadFactory = new NamedThreadFactory();
	/**
	 * Holds up to 10 waiting runnables; once the queue and all 128 threads are full, the oldest
	 * queued runnable is discarded.
	 */
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);

	public static final Executor threadPoolExecutor = new ThreadPoolExecutor(
			5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	public static final Executor serialExecutor = new SerialExecutor();

	public static final Executor fixedExecutor = Executors.newFixedThreadPool(
			2, threadFactory);

	private static final InternalHandler handler = new InternalHandler();

	/**
	 * Used by execute(), so by default tasks run one at a time through SerialExecutor.
	 */
	private static volatile Executor defaultExecutor = serialExecutor;
	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	private final ParamsCallable worker = new TaskCallable(this);
	private final FutureTask future = new TaskFuture(this, worker);

	void postResultIfNotInvoked(Object result) {
		boolean flag;
		if (!taskInvoked.get())
			flag = true;
		else
			flag = false;
		if (flag)
			postResult(result);
	}

	/**
	 * Sends the result as what 1 to the shared handler, which calls finish on its thread; the
	 * result is returned unchanged so the callable can hand it to the future.
	 */
	final Object postResult(Object result) {
		Message message = handler
				.obtainMessage(1, new TaskMessage(this, (new Object[] { result })));
		message.sendToTarget();
		return result;
	}

	final void finish(Object result) {
		if (isCancelled())
			onCancelledResult(result);
		else
			onPostExecute(result);
		status = Status.FINISHED;
	}

	public final BackgroundTask executeOnExecutor(Executor exec,
			Object... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");

			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
		}
		status = Status.RUNNING;
		onPreExecute();
		worker.params = params;
		exec.execute(future);
		return this;
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPostExecute(Object result) {
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so finish reports onCancelledResult even
		// if doInBackground already returned, as long as finish has not run yet.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	protected void onCancelled() {
	}

	protected void onCancelledResult(Object result) {
		onCancelled();
	}

	protected void onProgressUpdate(Object... values) {
	}

	public final BackgroundTask execute(Object... params) {
		return executeOnExecutor(defaultExecutor, params);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}
}
