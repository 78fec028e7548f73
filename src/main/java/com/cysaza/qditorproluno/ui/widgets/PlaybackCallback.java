/*
 * Notified by VideoView when playback starts, pauses, stops or completes.
 */
package com.cysaza.qditorproluno.ui.widgets;

/**
 * 视频等播放器播放状态改变回调接口
 * 
 */
public interface PlaybackCallback {
	void onPlaybackStarted();
	void onPlaybackPaused();
	void onPlaybackStopped();
	void onPlaybackCompleted();
}
