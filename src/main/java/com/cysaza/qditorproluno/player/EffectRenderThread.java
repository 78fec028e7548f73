package com.cysaza.qditorproluno.player;

import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.TextActionClip;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;

import java.util.ArrayList;

/**
 * Starts, stops and seeks the timeline clips around the current playback position
 * so that they are ready when the player composes a frame.
 */
class EffectRenderThread extends Thread {
	/**
	 * Owning player instance; provides access to timeline, effects, and playback state.
	 */
	final CPlayer player;
						
        EffectRenderThread(CPlayer aPlayer) {
		player = aPlayer;


	}
        public void run() {
	    
		// Event indices: 0 ends the thread, 1 loads thumbnails, 2 seeks, and 3 and 4 run the
		// regular look-ahead.
		int[] evtid = {4, 5, 6, 10, 9};
		// lists[0] holds clips to start, lists[1] clips to stop, and lists[2] clips to position
		// after a seek.
		ArrayList<EffectClip>[] lists = new ArrayList[4];
		Track[] tracks = new Track[5];

		
		// Clips overlapping [current, current + 2000] are started ahead of time; clips already
		// past their end at current - 1000 are stopped.
		int step = 2000;
		int seekPos = 0;
		int evt = player.notFoundIndex;
		
		for (int i = 0; i < 4; i++) lists[i] = new ArrayList<EffectClip>();
		for (int i = 0; i < 5; i++) tracks[i] = player.timeline.tracks[i];
		EffectClip clip = null;
	    while( (evt < 5 && evt >= 0) || (evt == player.notFoundIndex) ) {
        	
        	
		       
			evt = player.findFirstSetBit(5, evtid);

			if( (evt < 5 && evt >= 0) || (evt == player.notFoundIndex) ) {
				if (evt == player.notFoundIndex) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				player.buffering = true;

				if (evt == 0 ) {
					player.buffering = false;
					player.syncThread = null;
					break;
				}

				if (evt == 1) {
					// Flag 5 is cleared before loading, so a request that arrives during loading
					// is seen on the next pass.
					player.clearFlag(5);
					for (int t = 0; t < 5; t++) {
						// Each track is scanned under its own lock while its clip list is read.
						synchronized(Timeline.trackLocks[t]) {
							
							for (int i = 0; i < (tracks[t]).clips.size(); i++) {
								clip = (EffectClip) (tracks[t]).clips.get(i);
								if (!clip.loaded) {
									clip.loadThumbnail();
								}
							}
						}
					}

					player.buffering = false;
					continue;
		        }

			if (evt == 2) {
				seekPos = player.seekFrame; 

				
				for (int t = 0; t < 5; t++) {
					synchronized(Timeline.trackLocks[t]) {

							for (int i = 0; i < (tracks[t]).clips.size(); i++) {
							clip = (EffectClip) (tracks[t]).clips.get(i);
							// Types 11, 61 and 12 are positioned through lists[2]. A linked clip
							// is queued right after its owner so both start and seek together.
							if ( (clip.type == 11)||(clip.type == 61)||(clip.type == 12) ) {

								if ( clip.isActiveAt( seekPos ) ) {
									lists[2].add(clip);
									lists[0].add(clip);

									if ( clip.type == 11 ) {
										if (clip.linked != null) {
											((FileMovieClip)clip).syncToClip();

											lists[2].add(clip.linked);
											lists[0].add(clip.linked);
	 									}
									}

								} else {
									if (clip.active){
									lists[1].add(clip);
								}   
									if (clip.type == 11) {
										if (clip.linked != null) {
											if (clip.linked.active)
											lists[1].add(clip.linked);
	 									}
									}
								}

							} else if ( clip.type == 54 ) {
								if ( clip.linked != null ) {

									if ( clip.isActiveAt(seekPos) ) {
										((TextBalloonClip)clip).syncCache();
	
										lists[2].add(clip.linked);
										lists[0].add(clip.linked);
									}else if(clip.linked.active){
										lists[1].add(clip.linked);		
									}

								}
							} else if ( clip.type == 55 ) {

								if ( clip.linked != null ) {

									if ( clip.isActiveAt(seekPos) ) {
										((TextActionClip)clip).syncRenderer();

										lists[2].add(clip.linked);
										lists[0].add(clip.linked);
									} else if(clip.linked.active){
										lists[1].add(clip.linked);		
									}

								}
							}


						}

					}
				}




				} else {
				
				int current = (int)player.lastTickPosition;
				
				for (int t = 0; t < 5; t++) {
						synchronized(Timeline.trackLocks[t]) {
							for (int i = 0; i < (tracks[t]).clips.size(); i++) {
							clip = (EffectClip) (tracks[t]).clips.get(i);
							
								if (  clip.overlaps(current, current+step) ) {
									lists[0].add(clip);
									if (clip.linked != null && !clip.linked.active) {
									
									if ( clip.type == 11 ) {
										((FileMovieClip)clip).syncToClip();
										lists[0].add(clip.linked);

									} else if ( clip.type == 54 ) {
										((TextBalloonClip)clip).syncCache();
										lists[0].add(clip.linked);
									} else if ( clip.type == 55) {
										((TextActionClip)clip).syncRenderer();
										lists[0].add(clip.linked);
									}	
									}
								}

								// For example, at current 5000 this stops clips that ended before
								// 4000.
								if (clip.isPastEnd(current-step/2)) {
									if (clip.active) lists[1].add(clip);
									if (clip.linked == null) continue;
									if (!clip.linked.active) continue;

									if (   (clip.type == 11)) {
										lists[1].add(clip.linked);
									} else if ( clip.type == 54 ) {
										lists[1].add(clip.linked);
									} else if ( clip.type == 55 ) {
										lists[1].add(clip.linked);
									} 
								}

							}

						}
					}

				
            	
			}
			
			boolean stop = false;
			for (int i=0;i<lists[1].size()&&!stop;i++) {
				
				clip = lists[1].get(i);

				if (clip.active) clip.stop(); // may be stopped
				// waitForBit on flag 4, the flag at index 0 that ends the loop, returning 0
				// abandons the rest of the batch.
				int e = player.waitForBit(4, 0L);
				if( e == 0 ) stop = true;
			}
			
			
			lists[1].clear();
			
			for (int i = 0; i<lists[0].size()&&!stop; i++) {
				
				clip = lists[0].get(i);
				if (!clip.active) {
				clip.start();
				// Outside a seek, newly started type 61 and 11 clips rewind to their start; during
				// a seek, lists[2] positions them instead.
				if (evt != 2) 
				if (   (clip.type == 61) || (clip.type == 11))
					((FileClip)clip).seekToStart();
				}

				int e = player.waitForBit(4, 0L);
				if( e == 0 ) stop = true;
			}
			lists[0].clear();
			if (evt == 2) {
				for (int i = 0; i<lists[2].size()&&!stop; i++) {

					FileClip tm = (FileClip)lists[2].get(i);
					
						
					if (tm.active) {
	  					// Position inside the clip: seekPos - startTime + playStart, for example
	  					// 5000 - 3000 + 500 = 2500.
	  					tm.getLoopedPosition(seekPos-tm.startTime+tm.playStart);	
					}

					int e = player.waitForBit(4, 0L);

					if( e == 0 ) stop = true;
					// A newer seek cancels this one
					if (player.seekFrame != seekPos) {
						stop = true;
					}

				}

				lists[2].clear();

				// Only if this seek is still the latest: after play has started, flags 8 and 7
				// trigger the seek branch of the video and audio threads, and clearing flag 6 ends
				// their idle state.
				if ( player.seekFrame == seekPos ) {

					// A stop request (flag 4) ends the wait too: the thread that would set
					// startPlaying has ended on it, and stopAll waits for this one.
   					while( !player.startPlaying && player.waitForBit(4, 0L) != 0 ) {
					    try {
					        sleep(1);
					    } catch (InterruptedException e) {
							e.printStackTrace();
					    }
   					}

					player.setFlag(8);
		    			player.setFlag(7);
		    			player.clearFlag(6);

				}

				// Flag 11 is the redraw event of VideoPlayThread; it is set even when the seek was
				// superseded.
				player.setFlag(11);	
            			
			}
					
			player.buffering = false;

				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

         }
        }
        
        // Flag 0 tells the owner that this thread has finished.
        player.setFlag(0);

    }

}
