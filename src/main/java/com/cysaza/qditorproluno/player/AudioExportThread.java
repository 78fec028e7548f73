/*
 * Renders the timeline's audio for export on its own thread, one fixed-size piece at a time, and
 * passes each piece with its start time in seconds to CPlayer.writeAudioSample. Each pass of the
 * outer loop asks player.findFirstSetBit which request is pending: 0 ends the thread, 1 idles, 2
 * flushes audioOutput and restarts from seekFrame, notFoundIndex sleeps 100 ms, and any other
 * result ends the loop. While lastTickPosition trails playbackPosition by a whole piece, clip 0
 * fills buffer 0, later active clips are mixed in through buffer 1, and silence is written when no
 * valid audio was produced. On a normal exit it frees the buffers, clears player.videoEffects and
 * sets flag 2.
 */
package com.cysaza.qditorproluno.player;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.other.mmaudio;

class AudioExportThread extends Thread {

	final CPlayer player;
	
	AudioExportThread(CPlayer parent){
		player = parent;
	}
	

	@Override
	public void run() {
		// Flags passed to findFirstSetBit; the loop acts on its results 0 to 3.
		int []  arrWaitFor = {4, 6, 7, 9};
		FrameCache[] framesForExport = new FrameCache[2];
		framesForExport[0] = new FrameCache();
		framesForExport[1] = new FrameCache();
		
		FrameCache frameCacheForSilence = new FrameCache();
		
		int nRet = 0; 
		
		int audioPlayingIndex = -1;
		
		final int cachePieceSize = player.cachePieceSize;
		// length of one piece in milliseconds
		double cacheTime = 1000.0 * cachePieceSize / player.audioFormat.sampleRate;
		
		// Byte size of one piece, cachePieceSize frames times blockAlign bytes each, e.g. 1024 × 4
		// = 4096 for 16-bit stereo; with a 44100 Hz rate that piece lasts 1000 × 1024 / 44100 ≈
		// 23.2 ms.
		final int nBufSize = cachePieceSize *player.audioFormat.blockAlign;
		
		for (int i = 0; i < 2; i++) {
			// lastAccessTime serves here as the count of valid bytes in encodedData; each buffer
			// starts at full piece size.
			framesForExport[i].lastAccessTime = nBufSize;
			framesForExport[i].encodedData = new byte[(int) framesForExport[i].lastAccessTime];
		}
		// The silence buffer is never written after allocation, so it stays zero-filled and is
		// always emitted at full piece length.
		frameCacheForSilence.lastAccessTime = nBufSize;
		frameCacheForSilence.encodedData = new byte[(int) frameCacheForSilence.lastAccessTime];
		
		player.lastTickPosition = 0;
		int nWaitFor = player.findFirstSetBit(4, arrWaitFor);
		while(((0<=nWaitFor)&&(nWaitFor<4))||(nWaitFor==player.notFoundIndex)){
			if(player.exportFailed)
				break;
			
			// No request pending: poll again every 100 ms.
			if(nWaitFor==player.notFoundIndex){
				try{
					sleep(100);
				}catch(InterruptedException ie){}
				nWaitFor = player.findFirstSetBit(4, arrWaitFor);
				continue;
			}
			player.decoding = true;
			
			
			// Check if exit was called
			if( nWaitFor==0){ 
				player.decoding = false;
				player.audioThread = null;
				break;
			}
			// Pause: re-poll in 1 ms steps until the request changes.
			if( nWaitFor==1){
				
				// pause
				try{
					sleep(1);
				}catch(InterruptedException ie){}
				player.decoding = false;
				nWaitFor = player.findFirstSetBit(4, arrWaitFor);
				continue;
			}
			if(nWaitFor==2){
				
				// seek
				player.audioOutput.pause();
				player.audioOutput.flush();
				player.audioOutput.play();
				
				// Restarts rendering from seekFrame; this branch then falls through into normal
				// rendering.
				player.clearFlag(7);
				
				player.lastTickPosition = player.seekFrame;
			}
			
			if(player.playbackPosition>=player.timeline.getMaxDuration()){
				Logger.logError("CPlayer", "m_hAudioPlayThread, break");
				break;
			}
			
			{
				// go through all clips
				try{
				// Renders only whole pieces that end at or before playbackPosition. E.g. from 0
				// with cacheTime 23.2 and playbackPosition 50, pieces at 0 and 23.2 are rendered
				// and the one at 46.4 waits for a later pass.
				while(player.lastTickPosition+cacheTime<=player.playbackPosition)
				{
					// get clips for this position
					
					// find clips to play
					player.refreshLayers(player.lastTickPosition);
					
					// Ends up holding the fillBuffer result of the last active clip; inactive
					// clips leave it unchanged, and it stays -1 when none is active.
					audioPlayingIndex = -1;
					
					for(int i = 0; i<player.videoEffects.size(); i++)
					{
						FileBgmClip clip = (FileBgmClip)player.videoEffects.get(i);
						if(clip.active == true){
							
							if(i == 0){
								nRet = (int)clip.fillBuffer(framesForExport[0], (int)player.lastTickPosition, 0, player.exportMode);
								if(nRet <0){
									framesForExport[0].lastAccessTime = 0;
								}
							}
							else{
								nRet = (int)clip.fillBuffer(framesForExport[1], (int)player.lastTickPosition, 0, player.exportMode);
								if(0<=nRet)
								{
									
									if(framesForExport[1].lastAccessTime>0)
									{ // mix the second buffer into the first one
										try{
											// mix returns the new byte length of buffer 0.
											framesForExport[0].lastAccessTime = mmaudio.mix(player.audioFormat, framesForExport[0].encodedData, framesForExport[1].encodedData, (int)framesForExport[0].lastAccessTime, (int)framesForExport[1].lastAccessTime);
										}catch(Exception ex){
											for(int j = 0; j<2; j++){
												framesForExport[j].clear();
												framesForExport[j] = null;
											}
											frameCacheForSilence.clear();
											Logger.logError("Exception", "error", ex);
											return;
										}
									}
								}
								// Restores buffer 1's capacity before the next clip fills it.
								framesForExport[1].lastAccessTime = nBufSize;
							}
						}
						else
						{
							if(i==0) framesForExport[0].lastAccessTime = 0;
							nRet = audioPlayingIndex;
						}
						audioPlayingIndex = nRet;
					}
					

					// Writes the mix only when the last active clip reported success and buffer 0
					// holds bytes; otherwise a silent piece keeps the output time continuous.
					if(0<=audioPlayingIndex&&framesForExport[0].lastAccessTime>0) 
					{
						CPlayer.writeAudioSample(framesForExport[0].encodedData, (int)framesForExport[0].lastAccessTime, player.lastTickPosition/1000.0);
						
					}
					else {
						
						CPlayer.writeAudioSample(frameCacheForSilence.encodedData, (int)frameCacheForSilence.lastAccessTime, player.lastTickPosition/1000.0);
					}
					
					for(int i = 0; i<2; i++)
						framesForExport[i].lastAccessTime = nBufSize; // Reset
					
					player.lastTickPosition+=cacheTime;
				}
				}catch(Exception ex){
				// Any rendering failure frees the buffers and returns without clearing
				// videoEffects or setting flag 2.
				for(int j = 0; j<2; j++){
					framesForExport[j].clear();
					framesForExport[j] = null;
				}
				frameCacheForSilence.clear();
				Logger.logError("Exception", "error", ex);
				return;
				}
			}
			
			try{
				sleep(5);
			}catch(InterruptedException ie){ }
			// Clamps the rendered position to the timeline's end once the player is ready.
			if(player.ready){
				if(player.lastTickPosition > player.timeline.getMaxDuration())
					player.lastTickPosition = player.timeline.getMaxDuration();
			}
			player.decoding = false;
			nWaitFor = player.findFirstSetBit(4, arrWaitFor);
		}
		
		for(int j = 0; j<2; j++){
			framesForExport[j].clear();
			framesForExport[j] = null;
		}
		
		frameCacheForSilence.clear();
		
		player.videoEffects.clear();
		// Flag 2 is set only on this normal exit path.
		player.setFlag(2);
		
	}


}
