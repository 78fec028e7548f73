package com.cysaza.qditorproluno.ui.widgets;

/**
 * Called with whether the player is running after each start, pause or completion.
 */
public interface PlayStateChangeListener {
	void onPlayStateChanged(boolean isPlaying);
}
