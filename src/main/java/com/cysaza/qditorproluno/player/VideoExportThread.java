/*
 * Renders the timeline for export. Each pass composes a frame into three work bitmaps and pushes
 * it on success. When no video clip, or a single one under a transition, is present, it flushes
 * and encodes. The position advances by one frame period, or follows the decoded video timestamp
 * when a video clip supplies one. Progress goes to uiHandler at intervals, and an encode failure
 * or reaching the timeline length reports onExportFinished. Flag 3 is set on exit.
 */
package com.cysaza.qditorproluno.player;

import android.graphics.Bitmap;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;

import java.util.Calendar;

/**
 * Export counterpart of {@link VideoPlayThread}: composes each frame, hands it to the
 * encoder and reports progress and completion to the UI handler.
 */
class VideoExportThread extends Thread {
	/**
	 * Owning player instance; provides access to timeline, effects, and playback state.
	 */
	final CPlayer player;
	
    VideoExportThread(CPlayer aPlayer) {
	    player = aPlayer;
    }

    public void run() {
    	
    	
    	Logger.logWarning("CPlayer", "export m_hVideoPlayThread start ");
    	// Index 0 quits, 1 idles, 2 applies a seek and 3 renders a frame.
    	int[] evtid = {4, 6, 8, 10};
	    // Kept as a double, so at 30 fps the position advances 33.33 ms per frame.
	    double msWait = 1000.0 / player.getFrameRate();
	    FrameCache image_frame = new FrameCache();
	    // height receives the bitmap width and sampleSize the bitmap height, and both are passed
	    // to the bitmap helpers in that order.
	    image_frame.height = player.videoFormat.bitmapInfo.width;
	    image_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    image_frame.bitmap = BitmapUtils.createBlank(image_frame.height, image_frame.sampleSize);
	    FrameCache argb_8888_frame = new FrameCache();
	    argb_8888_frame.height = player.videoFormat.bitmapInfo.width;
	    argb_8888_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    argb_8888_frame.bitmap = BitmapUtils.createBlank2(argb_8888_frame.height, argb_8888_frame.sampleSize, Bitmap.Config.ARGB_8888);
	    FrameCache alpha8_frame = new FrameCache();
	    alpha8_frame.height = player.videoFormat.bitmapInfo.width;
	    alpha8_frame.sampleSize = player.videoFormat.bitmapInfo.height;
	    alpha8_frame.bitmap = BitmapUtils.createBlank(alpha8_frame.height, alpha8_frame.sampleSize);
    	
		int evt = player.notFoundIndex;
		player.videoClipCount = 0;
		player.photoClipCount = 0;
		int lastSendedPos = 0;
		int count = 0;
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
				}


				long sysTime = Calendar.getInstance().getTimeInMillis();
				player.refreshEffects();

				int resultFlag = player.composeFrame(image_frame, alpha8_frame, argb_8888_frame);

				// A positive result pushes the ARGB frame, zero clears native frame 3, and a
				// negative result does neither.
				if (resultFlag > 0) {
					player.pushImageFrame(argb_8888_frame);
				} else if (resultFlag == 0) {
					CPlayer.nativeClearFrame(3);
				}
				// With no video clip, or one under a transition, frameTimeStamp is reset to -1, so
				// the timing below uses the fixed frame period.
				if ((player.videoClipCount < 1 || (player.videoClipCount == 1 && player.transitionActive))&&player.screen!=null) {

					player.frameTimeStamp = -1;
					player.disabled = true;
					player.flushExport();

				}

				try {
					if ((player.videoClipCount < 1 || (player.videoClipCount == 1 && player.transitionActive) )&&player.screen!=null) {
						player.encodeBuffer();
					}
				}catch(EncodeException ex){
					// encoding error
					player.exportFailed = true;
				}

				// Any encode failure ends the loop; the handler, if set, gets onExportFinished(false).
				if(player.exportFailed){
					if(player.uiHandler!=null) {
						player.exportSucceeded = false;
						player.uiHandler.onExportFinished(false);
					}
					break;
				}


					// count runs from 0 to encodeFps, so progress is sent every encodeFps + 1
					// frames, for example every 31 frames at 30. The reported position never
					// decreases.
					if (count >= player.encodeFps) {
						count = 0;
						if(player.uiHandler!=null) {
							if(lastSendedPos <= (int)player.playbackPosition ){
								lastSendedPos = (int)player.playbackPosition;
							}
							player.uiHandler.updateProgress(lastSendedPos);
						}
					} else {
						count++;
					}

				double st = player.frameTimeStamp;
				// A decoded timestamp replaces the computed position, and the pass then waits a
				// fixed 10 ms. Otherwise the position moves one period and the pass sleeps the
				// rest of it; a 20 ms pass at 33.33 sleeps 13 ms.
				if(player.videoClipCount  > 0 && st >=0){
					// Follow the timestamp of the decoded video frame

					player.playbackPosition = st;
					sysTime = 10;

				}else{
					sysTime = (int) (msWait - (Calendar.getInstance().getTimeInMillis() - sysTime));

					if ((int) sysTime <= 0) {
						sysTime = 1;
					}
					player.playbackPosition += msWait;
				}


				try {
					sleep(sysTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				player.rendering = false;
				// The loop is left here only when a handler is set.
				if(player.playbackPosition >= player.timeline.getMaxDuration()) {
					Logger.logError("CPlayer", "m_hVideoPlayThread, break");
					if(player.uiHandler!=null) {
						player.exportSucceeded = true;
						player.uiHandler.onExportFinished(true);
						break;
					}
				}
			}
            
		}

		image_frame.clear();
		alpha8_frame.clear();
		argb_8888_frame.clear();


		player.setFlag(3);
    }

}
