/*
 * Drives the playhead. About every 100 ms it sets currentTick from seekFrame or lastTickPosition,
 * depending on the first set flag, and reports to the listener. For the main timeline with a seek
 * pending, it also moves TimelineView. When currentTick reaches the timeline length it stops
 * playback, and in a preview timeline it seeks to the middle for certain effect types on tracks 3
 * and 0. Flag 1 is set on exit.
 */
package com.cysaza.qditorproluno.player;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.util.Calendar;

/**
 * Moves the timeline playhead to the current playback position about every 100 ms,
 * notifies the listener and stops playback when the end of the timeline is reached.
 */
class TimelineUpdateThread extends Thread {
	/**
	 * Owning player instance; provides access to timeline, effects, and playback state.
	 */
	final CPlayer player;
	
        TimelineUpdateThread(CPlayer aPlayer) {
		player = aPlayer;
	

	}
        public void run() {
	    
		// Index 0 quits; 1 (flag 6) takes seekFrame and sets startPlaying, which the effect thread
		// waits for before it releases a seek; 2 (flag 7) takes seekFrame; 3 (flag 9) follows
		// lastTickPosition.
		int[] evtid = {4, 6, 7, 9};
		int evt = player.notFoundIndex;
	    while( (evt < 4 && evt >= 0) || (evt == player.notFoundIndex) ) {
			evt = player.findFirstSetBit(4, evtid);

			if( (evt < 4 && evt >= 0) || (evt == player.notFoundIndex) ) {
				if (evt == player.notFoundIndex) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				player.running = true;

				if (evt == 0) {
					player.running = false;
					player.frameThread = null;
					break;
				} else if (evt == 1) {
					player.currentTick = player.seekFrame;

					// Flag 6 is not cleared here, so this branch repeats on each tick until the
					// effect thread clears it.
					player.startPlaying = true;
					
			
				} else if (evt == 2) {
					player.currentTick = player.seekFrame;
				
				} else {
					player.currentTick = (int) player.lastTickPosition;
					
					
				}


				long sysTime = Calendar.getInstance().getTimeInMillis();
				// Each tick reports the position; CPlayer.notifyRender reports state changes.
				if (player.listener != null)
				player.listener.toPixelPosition(0, 0);

			
				if (player.isMainTimeline())   {
					if (player.seekPending)
						if(player.listener !=null && QditorData.defaultActionStyle == 0)
							TimelineView.instance.setCurrentPosition(player.currentTick, 0);
				}



				// Sleeps out the rest of a 100 ms period, with a minimum of 1 ms; a 30 ms pass
				// sleeps 70 ms.
				sysTime = (int) (100 - (Calendar.getInstance().getTimeInMillis() - sysTime));

				if ((int) sysTime <= 0) {
				sysTime = 1;
				}

				try {
					sleep(sysTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
				player.running = false;

				if ((double)player.currentTick >= player.timeline.getMaxDuration()) {
					// The checks on both tracks can match, and each match seeks to half the
					// length, for example 3000 for a 6000 ms timeline.
					player.stopAndWait(0);


					if ( player.isPreviewTimeline() ) {

				if ( player.timeline.tracks[3].clips.size() > 0 ) {
					EffectClip ec = (EffectClip)player.timeline.tracks[3].clips.get(0);
					if ( ec.type == 52) {
						if ( ec.effectType <= 5) {
							player.seekTo( (int)(player.timeline.getMaxDuration() / 2) );
						}
					} else if ( ec.type == 51 ) {
						if ( (ec.effectType == 3) || (ec.effectType == 5) || (ec.effectType == 6) ) {
							player.seekTo( (int)(player.timeline.getMaxDuration() / 2) );
						}
					}
  				}

				if ( player.timeline.tracks[0].clips.size() > 0 ) {
					EffectClip ec = (EffectClip)player.timeline.tracks[0].clips.get(0);
					if ( ec.type == 21) {
						if ( (ec.effectType == 2) || (ec.effectType == 4) || (ec.effectType == 5) ) {
							player.seekTo( (int)(player.timeline.getMaxDuration() / 2) );
						}
					} else if ( ec.type == 22 ) {
						if ( (ec.effectType == 1) || (ec.effectType == 2) || (ec.effectType == 4) || (ec.effectType == 5) ) {
							player.seekTo( (int)(player.timeline.getMaxDuration() / 2) );
						}
					}
   				}

					}




				}
			}
	        
		}
	    
		player.setFlag(1);
    }
    
    
    

}
