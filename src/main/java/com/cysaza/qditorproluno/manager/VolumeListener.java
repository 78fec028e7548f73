/*
 * Receives the current music stream volume after a change.
 */
package com.cysaza.qditorproluno.manager;

public interface VolumeListener {
	void onVolumeChanged(int currentVolume);
}
