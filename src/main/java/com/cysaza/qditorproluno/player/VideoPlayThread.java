/*
 * Renders playback frames to player.screen. Each pass composes the frame for playbackPosition into
 * three work bitmaps and pushes or clears it. It refreshes the screen itself when no video clip,
 * or a single one under a transition, is shown, or when flag 11 asks for a redraw. A seek on the
 * main timeline sets seekPending for the timeline thread. Passes are paced to the whole-ms frame
 * period; on an overrun playbackPosition jumps to lastTickPosition, which the audio thread
 * advances.
 */
package com.cysaza.qditorproluno.player;

import android.graphics.Bitmap;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

import java.util.Calendar;

/**
 * Composes the video frame for the current playback position and pushes it to the
 * screen, pacing itself to the timeline frame rate.
 */
class VideoPlayThread extends Thread {
	/**
	 * Owning player instance; provides access to timeline, effects, and playback state.
	 */
	final CPlayer player;
	
    VideoPlayThread(CPlayer aPlayer) {
	    player = aPlayer;
    }
    public void run() {
    	
    	
    	Logger.logWarning("CPlayer", "m_hVideoPlayThread start ");
    	// Index 0 quits, 1 idles, 2 seeks to seekFrame, 3 (flag 10) restarts from lastTickPosition
    	// and 4 (flag 11) forces a screen refresh.
    	int[] evtid = {4, 6, 8, 10, 11};
	    // Truncated to whole ms: 30 fps gives 33.
	    int msWait = (int)(1000 /player.getFrameRate() );
	    FrameCache image_frame = new FrameCache();
	    image_frame.height = player.videoFormat.bitmapInfo.width;
	    image_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    image_frame.bitmap = BitmapUtils.createBlank(image_frame.height, image_frame.sampleSize);
	    FrameCache argb_8888_frame = new FrameCache();
	    argb_8888_frame.height = player.videoFormat.bitmapInfo.width;
	    argb_8888_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    argb_8888_frame.bitmap = BitmapUtils.createBlank2(argb_8888_frame.height, argb_8888_frame.sampleSize, Bitmap.Config.ARGB_8888);
	    FrameCache alpha8_frame = new FrameCache();
	    // Output buffer: timeline size for action style 0, otherwise scaled to the preview aspect and aligned down to 16
	    if (QditorData.defaultActionStyle == 0) {
	        alpha8_frame.height = player.videoFormat.bitmapInfo.width;
	        alpha8_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    } else {
	        // For example, lastSize 720 with a 1280 by 720 preview gives 720 * 720 / 1280 = 405,
	        // which aligns down to 400.
	        alpha8_frame.height = RenderUtil.lastSize;
	        int n1 = alpha8_frame.height * AppConfig.previewHeight;
	        n1 = n1 / AppConfig.previewWidth;
	        alpha8_frame.sampleSize = n1 >> 4 << 4;
	    }
	    alpha8_frame.bitmap = BitmapUtils.createBlank(alpha8_frame.height, alpha8_frame.sampleSize);

    	
		int evt = player.notFoundIndex;
		player.videoClipCount = 0;
		player.photoClipCount = 0;
	    while( (evt < 5 && evt >= 0) || (evt == player.notFoundIndex) ) {

			evt = player.findFirstSetBit(5, evtid);
	        
			if ((evt < 5 && evt >= 0) || (evt == player.notFoundIndex)) {
				if (evt == player.notFoundIndex) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				player.rendering = true;

				if (evt == 0) {
					player.rendering = false;
					player.playerThread = null;
					break;
				}

				if (evt == 1) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					player.rendering = false;
					continue;
				} else if (evt == 2) {
					//seek
					player.clearFlag(8);
					player.playbackPosition = player.seekFrame;
				} else if (evt == 3) {//evt == 3 start play
					player.playbackPosition = player.lastTickPosition;
				} else if (evt == 4) {
					player.clearFlag(11);
				}

				// With no screen attached nothing is composed, and the pass is retried after 100
				// ms.
				if (player.screen == null) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
					player.rendering = false;
					continue;
				}
				// The same preview wait as in the audio thread: it polls every 100 ms until the
				// first or second clip of track 0 is active.
				if (player.isPreviewTimeline() && player.timeline.tracks[0].clips.size() > 0) {
					while (true) {
						if (!((EffectClip) player.timeline.tracks[0].clips.get(0)).active) {
							if (player.timeline.tracks[0].clips.size() > 1) {
								if (((EffectClip) player.timeline.tracks[0].clips.get(1)).active) {
									break;
								}
							}
							try {
								sleep(100);
							} catch (InterruptedException e) {
							}
						} else {
							break;
						}
					}
				}
				long sysTime = Calendar.getInstance().getTimeInMillis();
				player.refreshEffects();
				int resultFlag = player.composeFrame(image_frame, alpha8_frame, argb_8888_frame);

				if (resultFlag > 0) {
					player.pushImageFrame(argb_8888_frame);
				} else {
					CPlayer.nativeClearFrame(3);
				}
				if (player.screen !=null && (player.videoClipCount < 1 || (player.videoClipCount == 1 && player.transitionActive) || (evt == 4))) {
					player.screen.refresh(false);

				}

				if (player.isMainTimeline()) {
					if ((evt == 2)) {
						if (!player.seekPending) {
							// The timeline thread reads this to move TimelineView to the new
							// position.
							player.seekPending = true;
						}
					}
				}

				 sysTime = Calendar.getInstance().getTimeInMillis() - sysTime;

				sysTime = msWait - sysTime;

				if ((int) sysTime <= 0)
				{
				    
					sysTime = 1;
					// A 40 ms pass with msWait 33 gives -7, so the thread sleeps 1 ms and jumps to
					// lastTickPosition. Outside this jump, playbackPosition changes only on a seek
					// or flag 10.
					player.playbackPosition = player.lastTickPosition;
				
				}
				try {
					sleep(sysTime);
				} catch (InterruptedException e) {

				}
				player.rendering = false;
			}
            
		}

		image_frame.clear();
		alpha8_frame.clear();
		argb_8888_frame.clear();


		player.setFlag(3);
    }

}
