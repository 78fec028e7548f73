/*
 * Content observer that, on each change notification, reads the current music stream volume from
 * AudioManager and passes it to the listener, if one is set. Callbacks arrive via the Handler
 * given at construction.
 */
package com.cysaza.qditorproluno.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {

	Context context;
	VolumeListener listener;
	int lastVolume;

	public VolumeObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setListener(VolumeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		// With no listener set, the volume is still read but discarded.
		if (listener != null) {
			listener.onVolumeChanged(currentVolume);
		}
	}
}
