/*
 * Wraps a streaming 44.1 kHz stereo 16-bit PCM AudioTrack whose play, write, pause, stop, flush
 * and release calls catch and log any exception instead of throwing, so a caller learns of a
 * failure only through the log.
 */
package com.cysaza.qditorproluno.player;

import android.media.AudioTrack;
import android.util.Log;

public class  CAudioTrack{
	AudioTrack audioTrack;
	public CAudioTrack(){
		
		  int SampleRate = 44100;
		  int channelConfiguration = android.media.AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		  int minSize = AudioTrack.getMinBufferSize( SampleRate, channelConfiguration, android.media.AudioFormat.ENCODING_PCM_16BIT );
		  // Counted in 4-byte stereo frames: minSize is rounded up to whole frames with a floor of
		  // 1024 frames. For example, a minSize of 14142 gives 3536 frames, so 14144 bytes are
		  // requested.
		  int bufferSize = Math.max(1024, (minSize + 3)/4);
		  audioTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, SampleRate, channelConfiguration,
				  android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize*4 , AudioTrack.MODE_STREAM);
		
	}
	public  void play(){
		try{
			 audioTrack.play();
		}catch(Exception e){
			 Log.e("CAudioTrack", "error", e);
		}
	}
	  
	public void write(byte[] audioData, int offsetInBytes, int sizeInBytes){
		try{
			audioTrack.write(audioData, offsetInBytes, sizeInBytes);
		}catch(Exception e){
			 Log.e("CAudioTrack", "error", e);
		}
	}
	public void pause(){
		try{
			audioTrack.pause();
		}catch(Exception e){
			 Log.e("CAudioTrack", "error", e);
		}
		
	}
	public void stop(){
		try{
			audioTrack.stop();
		}catch(Exception e){
			 Log.e("CAudioTrack", "error", e);
		}
	}
	public void flush(){
		
		try{
			audioTrack.flush();
		}catch(Exception e){
			 Log.e("CAudioTrack", "error", e);
		}
	}
	public void release(){
		try{
			audioTrack.release();
		}catch(Exception e){
			Log.e("CAudioTrack", "error", e);
		}
		
	}

}
