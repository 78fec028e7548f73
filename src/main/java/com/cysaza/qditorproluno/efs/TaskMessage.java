/*
 * Pairs a task with the values sent to InternalHandler: a one-element result or a set of progress
 * values.
 */
package com.cysaza.qditorproluno.efs;

class TaskMessage {
	final Object[] data;

	final BackgroundTask task;

	TaskMessage(BackgroundTask task, Object... data) {
		this.task = task;
		this.data = data;
	}
}
