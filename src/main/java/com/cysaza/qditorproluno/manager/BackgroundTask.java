/*
 * Runs a TaskCallback's runInBackground on a new thread, then posts the result as message 1000 to
 * a ResultHandler, which calls onResult on the thread that built the task.
 */
package com.cysaza.qditorproluno.manager;

import android.os.Message;

public class BackgroundTask extends Thread {

	protected TaskCallback task = null;
	private ResultHandler handler = null;
	private boolean running = false;

	public BackgroundTask() {
		super();
		// Handler() binds to the constructing thread's Looper, so the task must be built on a
		// thread that has one.
		handler = new ResultHandler(this);
	}

	public static void execute(TaskCallback task) {
		BackgroundTask bgTask = new BackgroundTask();
		bgTask.setTask(task);
		bgTask.start();
	}

	protected Object computeResult() {
		return task != null ? task.runInBackground() : null;
	}

	protected void onResult(Object result) {
		if (task != null) {
			task.onResult(result);
			task = null;
		}
		running = false;
	}

	public void setTask(TaskCallback task) {
		this.task = task;
	}

	public void run() {
		running = true;
		Object result = computeResult();
		Message message = new Message();
		message.what = 1000;
		message.obj = result;
		handler.sendMessage(message);
	}
	
}
