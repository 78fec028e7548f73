/*
 * Creates threads named AsyncTask #1, #2 and so on; the atomic counter keeps the numbers distinct
 * when several executors create threads at once.
 */
package com.cysaza.qditorproluno.efs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger(1);
	
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "AsyncTask #"
                + count.getAndIncrement());
	
		return thread;
	}

}
