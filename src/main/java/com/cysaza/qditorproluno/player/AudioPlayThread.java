/*
 * Runs the audio side of playback: each pass takes the first set flag of evtid, fills a PCM buffer
 * from the first entry of player.videoEffects, mixes each further active entry into it, and writes
 * the result to player.audioOutput. When the player is ready, seekOffset then advances by one
 * buffer duration, or by elapsed time if no source was active, and lastTickPosition advances by
 * elapsed wall time, clamped to the timeline length. decoding is true only while a pass runs. On
 * the quit event it stops and releases the audio output, empties its buffers and videoEffects, and
 * sets flag 2.
 */
package com.cysaza.qditorproluno.player;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.other.mmaudio;

import java.util.Calendar;

/**
 * Mixes and streams audio from all active clips to the audio output,
 * keeping the shared playback position in sync.
 */
class AudioPlayThread extends Thread {
	/**
	 * Owning player instance; provides access to timeline, audio output, and playback state.
	 */
	final CPlayer player;
	
    AudioPlayThread(CPlayer aPlayer) {
		player = aPlayer;
    }
    public void run() {
    	
    	
		// The branches below act on the index returned for this array, not on the flag number: 0
		// quits, 1 idles for 1 ms, 2 applies a seek, and 3 plays a normal tick.
		int[] evtid = {4, 6, 7, 9};
		
		// Buffer 0 collects the output mix and buffer 1 receives each further source;
		// lastAccessTime serves as the byte count of valid data in encodedData.
		FrameCache[] audio_frames = new FrameCache[] { new FrameCache(), new FrameCache() };
		double msWait = 0;
		
		int aBufSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			
			// Buffer holds at least 1024 frames
			int minBufferBytes = 1024;
			// Converts the byte size to frames at 4 bytes per 16-bit stereo frame, rounding up;
			// for example 3000 bytes gives 750 frames, which is raised to the 1024 floor.
			aBufSize = Math.max(minBufferBytes, (aBufSize + 3) / 4);
			
		// For example, 2048 frames at 44100 Hz last about 46.4 ms. The minimum size is queried at
		// 44100 Hz, while the duration uses the rate in audioFormat.sampleRate.
		msWait = 1000.0 * aBufSize / player.audioFormat.sampleRate; // duration of one buffer in ms
		// From here on aBufSize counts bytes; with a blockAlign of 4, 1024 frames become 4096
		// bytes.
		aBufSize *= player.audioFormat.blockAlign; // PCM size
			
	
			for (int i = 0; i < audio_frames.length; i++) {
				audio_frames[i].lastAccessTime = aBufSize;
				audio_frames[i].encodedData = new byte[(int) audio_frames[i].lastAccessTime];
			}
            
            
		int evt = player.notFoundIndex;
	    while( (evt < 4 && evt >= 0) || (evt == player.notFoundIndex) ) {
        
		
			evt = player.findFirstSetBit(4, evtid);
			
			if( (evt < 4 && evt >= 0) || (evt == player.notFoundIndex) ) {
				if (evt == player.notFoundIndex) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
					continue;
				}
				player.decoding = true;

			
				if (evt == 0) {
					player.decoding = false;
					player.audioThread = null;
					
					break;
				}

			   if( evt == 1 )
			   {
			  	 try {
				     sleep(1);
			 	   } catch (InterruptedException e) {
				     e.printStackTrace();
			  	 }
			  	 player.decoding = false;
			  	 continue;
			   }
				
				// After a seek the queued output is flushed and flag 7 is cleared so the seek is
				// handled once. Both the wall-clock position and the source read position then
				// restart at seekFrame.
				if (evt == 2) {
					player.audioOutput.flush();
					player.clearFlag(7);
					player.lastTickPosition = player.seekFrame;
					player.seekOffset = player.lastTickPosition;
				} 

				// In a preview timeline this blocks until the first clip of track 0 is active, or
				// the second one is. It polls every 100 ms and has no other exit, so flags are not
				// read while it waits.
				if( player.isPreviewTimeline() && player.timeline.tracks[0].clips.size() > 0 ){
					while ( true ) {
						if ( !((EffectClip) player.timeline.tracks[0].clips.get(0)).active ) {
							if ( player.timeline.tracks[0].clips.size() > 1 ){
								if ( ((EffectClip) player.timeline.tracks[0].clips.get(1)).active ) {
									break;
								}
							}
							try{
								sleep(100);
							}catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						} else {
							break;
						}
					}     
				}

				long st = Calendar.getInstance().getTimeInMillis();

				boolean audioFrameReady = false;
				player.refreshLayers(player.seekOffset);
				
				// Entry 0 is filled straight into buffer 0. Each later active entry is filled into
				// buffer 1 and mixed into buffer 0, whose length becomes the value mix returns. A
				// failed or empty fill of a later entry is skipped after a 10 ms sleep. Every
				// entry is cast to FileBgmClip.
				for (int i = 0; i < player.videoEffects.size(); i++) {
					FileBgmClip ef = (FileBgmClip) player.videoEffects.get(i);
					if (ef.active) {						
						audioFrameReady = true; // true audio or not, the source is ready

						if ( i == 0 ) {
							
							if( (int) ef.fillBuffer(audio_frames[0], (int) player.seekOffset, 0,player.exportMode) < 0){
								audio_frames[0].lastAccessTime = 0; //end of stream
							}
						} else {
							if(((int)  ef.fillBuffer(audio_frames[1], (int) player.seekOffset, 0,player.exportMode) < 0) || (audio_frames[1].lastAccessTime <=0) ){
								try {
									sleep(10);
								} catch (Exception ex) {
								}
							}else{
								audio_frames[0].lastAccessTime = mmaudio.mix( player.audioFormat, audio_frames[0].encodedData, audio_frames[1].encodedData, (int) audio_frames[0].lastAccessTime, (int) audio_frames[1].lastAccessTime);
							}

							audio_frames[1].lastAccessTime = aBufSize;
						}
					}else{
						// An inactive first entry leaves buffer 0 with a length of 0 for this
						// pass.
						if (i == 0) {
							audio_frames[0].lastAccessTime = 0;
						}
					}
				}
					
        // Output is written only when the player is ready, at least one source was active and
        // buffer 0 holds data; otherwise the pass waits 10 ms.
        if( player.ready && audioFrameReady && audio_frames[0].lastAccessTime > 0) {
     	    player.audioOutput.write(audio_frames[0].encodedData, 0, (int)audio_frames[0].lastAccessTime);
        } else {

                    // Empty render because no audio_frames[0] available
        	try {
     	    	sleep(10);
        	} catch (Exception ex) {
			}
        }
        

   	// Restores both buffers to full length for the next pass, because fills and mixes may have
   	// changed it.
   	for (int i = 0; i < audio_frames.length; i++) audio_frames[i].lastAccessTime = aBufSize;
        
 		int sysTime = (int)(Calendar.getInstance().getTimeInMillis() - st);


        
        try {
		    sleep(1);
        } catch (InterruptedException e) {
			e.printStackTrace();
        }
		if ( player.ready ){
	        // Elapsed time is measured before the 1 ms sleep above, then 1 is added, with a
	        // minimum of 1. A 7 ms pass moves lastTickPosition by 8.
	        sysTime = sysTime<=0? 1 : sysTime + 1;
			if ( audioFrameReady ) {
        		// With an active source the read position moves by exactly one buffer, for example
        		// 23.2 ms for 1024 frames at 44100 Hz.
        		player.seekOffset += msWait;
			} else {
                 player.seekOffset += sysTime;
            }
			player.lastTickPosition += sysTime;
			if( player.lastTickPosition > player.timeline.getMaxDuration()) {
				player.lastTickPosition = player.timeline.getMaxDuration();
			}
		}
    	player.decoding = false;
		}
            
        }
    	
        // The output is stopped before it is released, and the field is then nulled.
        if (player.audioOutput != null) {
            player.audioOutput.stop();

            player.audioOutput.release();
          
            player.audioOutput = null;
        }



		for (int i = 0; i < audio_frames.length; i++) {
			audio_frames[i].clear();
			audio_frames[i] = null;
        }

        player.videoEffects.clear();
		player.setFlag(2);
    }
    
}
