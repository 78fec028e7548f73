package com.cysaza.qditorproluno.ui.views;

class ProjectFlushRunnable implements Runnable {

	@Override
	public void run() {
		// Acts on the static current ProjectView rather than a captured instance, and does
		// nothing if that field has been cleared by the time this runs.
		ProjectView view = ProjectView.currentInstance;
		if (view != null) {
			view.fireCompletion();
		}
	}
}
