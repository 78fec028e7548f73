package com.cysaza.qditorproluno.ui.views;

public interface ProjectCompletionListener {
	
	public void onStopped(ProjectView project);
	
	/**
	 * Called from fireCompletion, and only when a listener is registered.
	 */
	public void onCompleted(ProjectView project);
	
}
