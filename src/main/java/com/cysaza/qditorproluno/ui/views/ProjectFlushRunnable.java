package com.cysaza.qditorproluno.ui.views;

class ProjectFlushRunnable implements Runnable {

	@Override
	public void run() {
		// Acts on the static current ProjectView rather than a captured instance, so that field
		// must be set when this runs.
		ProjectView.currentInstance.fireCompletion();
	}
}
