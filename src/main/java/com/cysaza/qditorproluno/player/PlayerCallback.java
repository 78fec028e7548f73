/*
 * Lets the player report state changes, convert timeline and pixel positions per track kind, reach
 * its screen and request a reset.
 */
package com.cysaza.qditorproluno.player;

import com.cysaza.qditorproluno.ui.views.CPlayerScreen;

public interface PlayerCallback {

	void onStateChanged(boolean exporting, boolean playing, String reason);
	int toTimelinePosition(int trackKind, int pixelPosition);
	int toPixelPosition(int trackKind, int timelinePosition);
	CPlayerScreen getScreen();
	void reset();
	
}
