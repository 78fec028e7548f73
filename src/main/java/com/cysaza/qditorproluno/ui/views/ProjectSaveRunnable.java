/*
 * When run, calls the view's completion listener with onStop, but only if the player is not ready
 * and a listener is set.
 */
package com.cysaza.qditorproluno.ui.views;

import com.cysaza.qditorproluno.QditorApplication;

class ProjectSaveRunnable implements Runnable {

	final ProjectView view;
	
	ProjectSaveRunnable(ProjectView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		if (!QditorApplication.cPlayer.isReady() && view.completionListener != null) {
			view.completionListener.onStop(view);
		}
	}
}
