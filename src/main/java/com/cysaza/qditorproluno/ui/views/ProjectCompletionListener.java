/*
 * Callbacks a ProjectView reports to; its fireCompletion invokes only onReady.
 */
package com.cysaza.qditorproluno.ui.views;

public interface ProjectCompletionListener {
	
	public void onStop(ProjectView project);
	
	public void onReady(ProjectView project);
	
}
