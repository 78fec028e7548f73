/*
 * Called by QditorRenderer on surface creation, in place of its native render initialisation.
 */
package com.cysaza.qditorproluno.ui.views;

public interface RendererReadyListener {
	
	public void onReady();
	
}
