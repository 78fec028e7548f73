/*
 * Work run on a background thread, with its result delivered afterwards.
 */
package com.cysaza.qditorproluno.manager;

public interface TaskCallback {
	Object runInBackground();

	void onResult(Object lastResult);
}
