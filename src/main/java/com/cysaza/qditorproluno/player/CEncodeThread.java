/*
 * Encodes screen frames to H.264 with a MediaCodec encoder and hands the encoded data to native
 * code. createEncoder must run first to configure the codec and allocate the frame buffer. start()
 * then launches run(), which drains encoder output, while pushBuffer, called from another thread,
 * grabs a frame through native getScreenBuff and queues it. The first output buffer goes to
 * writeEncodedVideoHeader and later ones go to writeEncodedVideoBuff. closeEncoder queues an
 * end-of-stream buffer, waits for run() to exit and releases the codec, with the volatile running
 * and stopRequested flags coordinating the two threads.
 */
package com.cysaza.qditorproluno.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.cysaza.qditorproluno.audio.Logger;

import java.nio.ByteBuffer;

public class CEncodeThread extends Thread {
	private final String tag="CEncodeThread";
	
	public CEncodeThread() {
		encoderOpened = false;
		running = false;
		
		width = 0;
		height = 0;
		lastTimestamp = 0;
	}
	
	/**
	 * Sets the stop flag, then polls every 10 ms until run() clears running; it returns at once if
	 * run() is not executing.
	 */
	public void stopAndWait() {
		stopRequested = true;
		
		while (running) {
			try {
				sleep(10);
			} catch (Exception e) {
			}
		}
	}
	
	private MediaCodec codec;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	/**
	 * Holds one raw frame in 4:2:0 layout, width*height luma bytes plus half as many chroma bytes,
	 * and is reused for every frame.
	 */
	byte[] yuvBuffer;
	private volatile boolean stopRequested = false;
	private boolean encoderOpened = false;
	private volatile boolean running = false;
	private int width = 0;
	private int height = 0;
	private long lastTimestamp = 0;
	
	public static native void getScreenBuff(byte[] buff, int len);  // get screen bitmap data to buff
	private static native int writeEncodedVideoBuff(byte[] outBuff, int len, double timestamp, int keyframe);
	private static native int writeEncodedVideoHeader(byte[] headerBuff, int len);
	
	public boolean createEncoder(int width, int height, int bitRate, int frameRate, int colorFormat, String codecName) {
		 
	     Logger.logWarning(tag, "createEncoder s");
	     // A negative colorFormat means no usable format was found, so no codec is created.
	     if (colorFormat < 0) {
	    	 Logger.logError(tag, "No color format for encode");
	    	 return false;
	     }
	     
	     this.width = width;
	     this.height = height;
	     Logger.logWarning(tag, "width="+width+",height="+height+",bitrate="+bitRate+",framerate="+frameRate);
	     
	     try {
		     codec = MediaCodec.createByCodecName(codecName);
	     }
	     catch (Exception e)
	     {
	    	 
	     }
	     // A KEY_I_FRAME_INTERVAL of 1 asks the encoder for a key frame about every second.
	     MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width,height);
	     mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
	     mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
	     mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
	     mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
	     mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
	     mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
	     
	     try {
		     codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		     codec.start();
	     } catch (Exception e ) {
	    	 Logger.logWarning(tag, "error", e);
	    	 if (codec != null) {
	    		 codec.release();
	    		 codec = null;
	    	 }
			 return false;
	     }
	     // These arrays are indexed by the buffer indices the codec returns; run() refreshes the
	     // output array when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	     inputBuffers = codec.getInputBuffers();
	     outputBuffers = codec.getOutputBuffers();
	     
	     // For example, 1280x720 gives 1,382,400 bytes.
	     yuvBuffer = new byte[(int)(1.5*(width*height))];
	     
	     encoderOpened = true;
	     // running stays false until run() starts, so pushBuffer rejects frames until the thread
	     // is live.
	     running = false;
	     lastTimestamp = 0;
	     
	     Logger.logWarning(tag, "createEncoder e");
	     return true;
	}

	public boolean pushBuffer(long timestampMs, boolean eos) throws EncodeException {
		// Frames pushed before run() starts or after it ends are dropped and reported with false.
		if (!running) {
			return false;
		}
		lastTimestamp = timestampMs;
		// The end-of-stream push skips the screen grab and resends whatever the buffer already
		// holds, flagged as the last input.
		if(!eos){
			getScreenBuff(yuvBuffer, yuvBuffer.length);
		}
		
		// For example, 1500 ms becomes 1,500,000 µs, the unit MediaCodec uses for presentation
		// times.
		long timestamp = timestampMs*1000; //milliseconds to microseconds
	     
		try {
			if (yuvBuffer.length > 0 ) {
				// A timeout of -1 blocks the caller until the encoder frees an input buffer.
				int inputBufIndex = codec.dequeueInputBuffer(-1);
			     
				if (inputBufIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
					inputBuffer.clear();
					inputBuffer.put(yuvBuffer, 0, yuvBuffer.length);
					codec.queueInputBuffer(inputBufIndex, 0, yuvBuffer.length, timestamp, eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
				}
			}
		} catch (Exception e) {
			// Any codec failure reaches the caller as an EncodeException that carries no cause.
			throw new EncodeException();
		}
		return true;
	}
	
	public void closeEncoder() {
		Logger.logWarning(tag, "closeEncoder s");
		 
		try {
			// Placing the end-of-stream timestamp 30 ms past the last frame keeps it after every
			// real frame.
			pushBuffer(lastTimestamp+30, true);	//timestamp is in millisecond. 
		} catch (EncodeException e) {
			Logger.logError(tag, "pushBuffer EncodeException e="+e.toString());
		}
		 
		try{
			// Gives run() time to drain the end-of-stream buffer before the stop flag is raised.
			Thread.sleep(100);
		}catch(Exception e){
			 	
		}
		stopAndWait();
		
		if (encoderOpened) {
		
			try {
				codec.stop();
				codec.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			codec = null;
			yuvBuffer = null;
			
			encoderOpened = false;
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			
			Logger.logWarning(tag, "closeEncoder e");
		}
	}
	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Resetting the flag here discards any stop request made before the thread started.
		stopRequested = false;
	    running = true;
		int outputBufIndex;
		int headerGot = 0;
		long reqendcnt = 0;
		// Two bytes per pixel is above the raw frame size, leaving room for each encoded buffer.
		byte[] outbuff = new byte[width*height*2];
		byte[] headBuff = new byte[300];
		
		Logger.logWarning(tag, "EncodeThread begin.");
		
		while(true) {
			 
			outputBufIndex = -1;
			try {
				// Waits up to 50 ms for output; if the call throws, the index stays -1 and the
				// loop goes on.
				outputBufIndex = codec.dequeueOutputBuffer(info, 50000);  //microseconds
			} catch (Exception e) {
				Logger.logError(tag, "CEncodeThread error "+e.toString());
			}
			if(stopRequested){
				// Once a stop is requested, the loop allows about a dozen more dequeue attempts,
				// each bounded by the 50 ms wait plus a 2 ms sleep, then quits even without end of
				// stream.
				if(reqendcnt > 10){
					Logger.logError(tag, "encoder ncnt over 10");
					break;
				}
				reqendcnt++;
			}
			if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
			{
				Logger.logError(tag, "encoder info.flags = BUFFER_FLAG_END_OF_STREAM");
				if (outputBufIndex >= 0){
					codec.releaseOutputBuffer(outputBufIndex, false);
				}
				break;
			} 
			if (outputBufIndex >= 0) {
	            ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
	            outputBuffer.get(outbuff, 0, info.size);
	            outputBuffer.clear();
	            // The first buffer from an AVC encoder is its codec configuration, so it is
	            // written as the stream header and also kept in headBuff.
	            if(headerGot == 0)
	            {
	            	writeEncodedVideoHeader(outbuff, info.size);
	            	System.arraycopy(outbuff, 0, headBuff, 0, info.size);	//save config data;
	            	headerGot = 1;
	            }
	            else{
		            int key = 0;
		            // The test is exact equality, so a key frame that carries any other flag bit
		            // is written with key 0.
		            if(info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME)
		            	key = 1;
		            // Presentation time is passed in seconds; for example, 1,500,000 µs becomes
		            // 1.5.
		            writeEncodedVideoBuff(outbuff, info.size, info.presentationTimeUs/1000000.0, key);
	            }
				codec.releaseOutputBuffer(outputBufIndex, false);
			}
			else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = codec.getOutputBuffers();
				Logger.logWarning(tag, "encoder output buffers have changed.");
			}
			
			try {
				sleep(2);
			} catch (Exception e) {
			}
		}
		
	    running = false;
	    
	    Logger.logWarning(tag, "EncodeThread end.");
	}
	
}
