/*
 * Runs one clip's decode loop: each pass reads a sample from the grabber's extractor, queues it to
 * its MediaCodec decoder, copies the decoded output into a byte array and passes it to the
 * grabber's native draw call. The control methods run on other threads and change shared timing
 * fields under this object's lock, or through volatile flags, and run reads them on its next pass.
 * A seek is recorded in SeekState by mySeekTo, then carried out inside the loop by flushing the
 * decoder, seeking the extractor and reading forward. Playback pacing uses a wall-clock timeline.
 * While CPlayer.isExporting() reports true, frames are not paced, and two clip threads take turns
 * through cPlayer's lastVideoIndex and lastPhotoIndex before each encode step.
 */
package com.cysaza.qditorproluno.effect.process;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.player.CPlayer;

import java.nio.ByteBuffer;

class VideoCodecThread extends Thread {

    /**
     * Grabber whose decoder, extractor, display settings and native crop and draw methods this
     * thread uses.
     */
    final VideoGrabber player;
    /**
     * Starts true, so the loop idles until resumeFrom or setPlaybackState(true, ...) clears it.
     */
    private volatile boolean paused;
    private boolean endOfStream;
    /**
     * Together with startTimeUs this defines the playback clock: media time in µs = seekTimeUs +
     * (now in µs - startTimeUs). For example, resumeFrom(1000) gives seekTimeUs 1,000,000, and 500
     * ms later the clock reads 1,500,000.
     */
    private long seekTimeUs;
    private long startTimeUs;
    /**
     * Presentation time in µs of the last sample read from the extractor, used for the drift check
     * and as a substitute output timestamp.
     */
    private long lastSampleTime;
    /**
     * Set only by the loop when the extractor runs out of samples, unlike endOfStream, which
     * setPlaybackState can also change; it stops frameTimeStamp updates.
     */
    private boolean eosReached;
    private SeekState seekState;
    private long lastPtsMs;
    /**
     * 0 before run starts and after it ends, 1 while running, 2 once a decoded frame has been
     * handled; waitUntilStarted and requestStop poll it.
     */
    private volatile int state;
    /**
     * Stays 0 until the first INFO_OUTPUT_FORMAT_CHANGED sets it.
     */
    private int colorFormat = 0;
    private volatile boolean stopRequested = false;

    public VideoCodecThread(VideoGrabber player) {
        super();
        this.player = player;
        paused = true;
        this.seekState = new SeekState(player);
        lastSampleTime = 0;
        seekTimeUs = 0;
        startTimeUs = System.currentTimeMillis() * 1000;
        state = 0;
        endOfStream = false;
        eosReached = false;
        lastPtsMs = -1;
    }

    /**
     * Waits with 1 ms sleeps and no timeout, so it keeps waiting for as long as run has not set
     * state to 1 or 2.
     */
    public void waitUntilStarted() {
        while (state != 1 && state != 2) {
            try {
                sleep(1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The position is in milliseconds, unlike mySeekTo's microseconds; it restarts the clock at
     * that position.
     */
    public void resumeFrom(long position) {
        synchronized (this) {
            paused = false;
            startTimeUs = System.currentTimeMillis() * 1000;
            seekTimeUs = position * 1000;
        }
    }

    /**
     * Restarts the clock only when end-of-stream goes from true to false, so playback after the
     * end resumes at position, while a plain pause or resume keeps the clock running.
     */
    public void setPlaybackState(boolean resume, boolean endOfStream,
            long position) {
        synchronized (this) {
            if (this.endOfStream && !endOfStream) {
                startTimeUs = System.currentTimeMillis() * 1000;
                seekTimeUs = position * 1000;
            }
            this.endOfStream = endOfStream;
            paused = !resume;
        }
    }

    /**
     * Waits up to 101 polls of 10 ms, about one second, for run to set state back to 0, and
     * returns either way; it returns at once if run never started.
     */
    public void requestStop() {
        stopRequested = true;
        int retryCount = 0;
        while (state != 0 && retryCount++ <= 100) {
            try {
                sleep(10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The timestamp is not used; only the paused flag changes.
     */
    public void pauseThread(long timestamp) {
        if (!paused) {
            Logger.logWarning("CVideoGrabber",
                    "VideoCodecThread::ThreadPause(), m_nVideoScreenIndex="
                            + player.videoScreenIndex);
            synchronized (this) {
                paused = true;
            }
        }
    }

    /**
     * The pts is in microseconds and also becomes the new clock origin; returns -1 without seeking
     * while state is 0. run calls this itself to correct drift.
     */
    public int mySeekTo(long pts) {
        if (state == 0) {
            return -1;
        }
        seekState.beginSeek(pts);
        synchronized (this) {
            startTimeUs = System.currentTimeMillis() * 1000;
            seekTimeUs = pts;
        }
        return 1;
    }

    private static int getIntegerOr(MediaFormat format, String key, int fallback) {
        return format.containsKey(key) ? format.getInteger(key) : fallback;
    }

    @Override
    public void run() {
        Logger.logWarning("CVideoGrabber",
                "//...........................................//");
        Logger.logWarning("CVideoGrabber",
                "Thread Running.... m_nVideoScreenIndex="
                        + player.videoScreenIndex);
        // Setting state here releases waitUntilStarted.
        state = 1;
        endOfStream = false;
        eosReached = false;

        byte[] bb = null;
        int bbsz = 0;

        // Buffer arrays are indexed by the indices that dequeueInputBuffer and dequeueOutputBuffer
        // return; the output array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inputBuffers = player.decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = player.decoder.getOutputBuffers();
        // Size of the first output buffer, later used to derive the frame height for planar YUV.
        int bbuf = outputBuffers.length > 0 ? outputBuffers[0].limit() : 0;

        Logger.logWarning("CVideoGrabber", "run(), outputBuffers cnt="
                + outputBuffers.length + ",size=" + outputBuffers[0].limit());

        // Scratch buffer used only for the forward reads during a seek, sized like a decoder input
        // buffer.
        ByteBuffer sampleBuffer = ByteBuffer.allocate(inputBuffers[0]
                .capacity());
        sampleBuffer.clear();

        MediaCodec.BufferInfo bufferInfos = new MediaCodec.BufferInfo();
        int skipCount = 0;
        boolean previewMode = false;

        // The decoder is not flushed for a seek until at least one sample has been queued.
        boolean firstSample = true;
        while (!stopRequested) {
            int sampleSize;

            if (seekState.isSeeking()) {
                long pts_seek = seekState.getSeekTarget();
                Logger.logWarning("CVideoGrabber", "seek_request setted seek_pos="
                        + pts_seek);
                // Flushing drops frames decoded before the seek so they are not drawn after it.
                if (!firstSample) {// don't flush when first load clip
                    player.decoder.flush();
                    Logger.logWarning("CVideoGrabber", "mDecoder.flush()...");
                }
                player.extractor.seekTo(pts_seek,
                        MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                sampleBuffer.clear();

                try {
                    sleep(1);
                } catch (Exception e) {
                }

                boolean seek_success = false;

                // Reads at most 101 samples and stops early when readSampleData reports no more
                // data; on success it breaks without advance(), so the accepted sample is read
                // again into a decoder input buffer below.
                int retryCount = 0;
                while (retryCount++ <= 100
                        && player.extractor.readSampleData(sampleBuffer, 0) >= 0) {
                    lastSampleTime = player.extractor.getSampleTime();
                    Logger.logWarning("CVideoGrabber",
                            "getSampleTime() pts_seek="
                                    + seekState.getSeekTarget()
                                    + ", pts_sample=" + lastSampleTime);

                    // accept the first sample that is at most 9 s before the seek target
                    long ts = lastSampleTime;
                    // For a target of 20,000,000 µs, a sample at 11,500,000 gives 20,500,000, so
                    // it is accepted.
                    if (ts + 9000000 >= pts_seek) {
                        seek_success = true;
                        break;
                    } else {
                        player.extractor.advance();
                    }
                }
                // Resets the counter of empty output polls that the completed-seek timeout further
                // down relies on.
                seekState.index = 0;

                if (seek_success) {
                    seekState.completeSeek();
                    synchronized (this) {
                        endOfStream = false;
                    }
                    eosReached = false;
                } else {
                    // A failed seek is dropped, and decoding goes on from wherever the extractor
                    // now stands.
                    seekState.reset();
                }
            }

            // While paused or at the end, with no completed seek waiting for its first frame, the
            // loop only sleeps 30 ms and repeats, which still lets new seeks run at the top.
            if (!seekState.isComplete() && (endOfStream || paused)) {
                try {
                    sleep(30);
                    continue;
                } catch (Exception e) {
                }
            }

            // Current position on the playback clock, in microseconds.
            long tick = seekTimeUs
                    + (System.currentTimeMillis() * 1000 - startTimeUs);

            if (!endOfStream) {
                // If the clock and the last sample differ by more than 2 s, it seeks 0.5 s ahead
                // of the clock. For example, a tick of 10,000,000 and a last sample of 7,000,000
                // differ by 3 s, which gives a seek to 10,500,000.
                if (!previewMode && !seekState.isComplete()
                        && !seekState.isSeeking()
                        && Math.abs(tick - lastSampleTime) > 2000000) {
                    this.mySeekTo(tick + 500000);
                    continue;
                }

                int dequeued = -1;
                try {
                    // Waits up to 10 ms; an exception leaves -1, so no sample is fed on this pass.
                    dequeued = player.decoder.dequeueInputBuffer(10000);
                } catch (Exception e) {
                }

                if (dequeued >= 0) {
                    ByteBuffer buffer = inputBuffers[dequeued];
                    sampleSize = player.extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no more samples.
                    if (sampleSize < 0) {
                        synchronized (this) {
                            endOfStream = true;
                        }
                        QditorApplication.cPlayer.transitionActive = true;

                        if (player.pendingRotation == 1)
                            QditorApplication.cPlayer.frameTimeStamp = -1;

                        eosReached = true;
                    } else {
                        long pts_sample = player.extractor.getSampleTime();
                        lastSampleTime = pts_sample;
                        if (player.pendingRotation == 2)
                            QditorApplication.cPlayer.transitionActive = false;
                        firstSample = false;
                        // The sample's extractor time is passed through as the buffer's
                        // presentation time.
                        player.decoder.queueInputBuffer(dequeued, 0,
                                sampleSize, pts_sample, 0);
                        player.extractor.advance();
                    }
                }
            }
            // Output is polled on every pass, even at end of stream, so frames still inside the
            // decoder keep draining.
            int res = player.decoder.dequeueOutputBuffer(bufferInfos, 10000);

            // After a completed seek, each empty poll counts, and more than 50 of them (each
            // waiting up to 10 ms) end the seek as end of stream and hide the busy indicator.
            if (seekState.isComplete() && res < 0) {
                if (seekState.index++ > 50) {
                    seekState.index = 0;
                    seekState.reset();
                    synchronized (this) {
                        endOfStream = true;
                    }
                    eosReached = true;
                    CPlayer.hideBusy();
                }
            }

            switch (res) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat format = player.decoder.getOutputFormat();

                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);

                // Keys the codec does not report fall back to the full frame size.
                int cropLeft = getIntegerOr(format, "crop-left", 0);
                int cropRight = getIntegerOr(format, "crop-right", width - 1);
                int cropTop = getIntegerOr(format, "crop-top", 0);
                int cropBottom = getIntegerOr(format, "crop-bottom", height - 1);
                int sliceHeight = getIntegerOr(format, "slice-height", height);
                int stride = getIntegerOr(format, "stride", width);
                colorFormat = format
                        .getInteger(MediaFormat.KEY_COLOR_FORMAT);

                // For example, bbuf 3,110,400 and width 1920 give 6,220,800 / 5760 = 1080.
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    // derive the height from the 16-aligned output buffer size
                    bbuf = (bbuf / 16) * 16;
                    height = bbuf * 2 / (width * 3);
                } else if (colorFormat == 2130706433
                        || colorFormat == 2141391876) {
                    height = sliceHeight;
                    width = stride;
                }

                // YUV 4:2:0 takes 1.5 bytes per pixel, using the wider of stride and width. For
                // example, stride 2048 and height 1088 give 3,342,336 bytes.
                int frameSize;
                if (stride > width) {
                    frameSize = stride * height * 3 / 2;
                } else {
                    frameSize = width * height * 3 / 2;
                }

                // For this format the size is instead stride * sliceHeight * 2.
                if (colorFormat == 2141391875) {
                    frameSize = stride * sliceHeight * 2;
                }

                // The copy buffer only grows; a larger existing one is kept and its size is
                // recorded.
                if (bbsz < frameSize) {
                    bb = new byte[frameSize];
                } else {
                    frameSize = bbsz;
                }

                player.nativeSetCropRect(player.videoScreenIndex, width,
                        height, cropLeft, cropRight, cropTop, cropBottom,
                        colorFormat);

                Logger.logError("CVideoGrabber",
                        "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED m_nColorFormat="
                                + colorFormat);
                bbsz = frameSize;
                break;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                outputBuffers = player.decoder.getOutputBuffers();
                break;
            default:
                // For these two formats the decoder's timestamp is replaced by the last extractor
                // sample time.
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        || colorFormat == 2130706433) {
                    bufferInfos.presentationTimeUs = lastSampleTime;
                }

                // Re-read on every frame, so the export state can switch while the loop is
                // running.
                previewMode = CPlayer.isExporting();

                state = 2;

                // Requires bb to have been allocated by an earlier format change, and copies at
                // most bb.length bytes.
                ByteBuffer buffer = outputBuffers[res];
                int dataSize = Math.min(bb.length, buffer.limit());
                buffer.get(bb, 0, dataSize);
                if (!previewMode) {
                    // A frame is dropped whenever the counter equals skipLevel, and the counter
                    // then restarts at 0. For example, skipLevel 2 draws two frames and drops the
                    // third, while skipLevel 0 drops every frame.
                    if (skipCount == player.skipLevel) {
                        skipCount = 0;
                        // don't draw this
                    } else {
                        // If player.rotation changes during the first draw, the frame is drawn
                        // again with the new value.
                        player.pendingRotation = player.rotation;
                        player.nativeDrawBuffer(
                                player.videoScreenIndex, bb, dataSize,
                                player.pendingRotation, player.windowMode,
                                player.autoRotate);
                        if (player.pendingRotation != player.rotation) {
                            player.pendingRotation = player.rotation;
                            player.nativeDrawBuffer(
                                    player.videoScreenIndex, bb, dataSize,
                                    player.pendingRotation,
                                    player.windowMode, player.autoRotate);
                        }

                        // With two clips, this thread claims lastVideoIndex if the index is free
                        // or already its own and no transition is active; otherwise it hides the
                        // busy indicator and frees the index.
                        if (QditorApplication.cPlayer.videoClipCount == 2
                                && (QditorApplication.cPlayer.lastVideoIndex == -1 || QditorApplication.cPlayer.lastVideoIndex == player.videoScreenIndex)
                                && !QditorApplication.cPlayer.transitionActive) {
                            QditorApplication.cPlayer.lastVideoIndex = player.videoScreenIndex;
                        } else {
                            CPlayer.hideBusy();
                            QditorApplication.cPlayer.lastVideoIndex = -1;
                        }
                        skipCount++;
                    }
                } else {
                    // Microseconds to milliseconds, e.g. 2,048,000 gives 2048.
                    lastPtsMs = bufferInfos.presentationTimeUs / 1000;
                    player.pendingRotation = player.rotation;
                    player.nativeDrawBuffer(player.videoScreenIndex,
                            bb, dataSize, player.pendingRotation,
                            player.windowMode, player.autoRotate);
                    if (player.pendingRotation != player.rotation) {
                        player.pendingRotation = player.rotation;
                        player.nativeDrawBuffer(
                                player.videoScreenIndex, bb, dataSize,
                                player.pendingRotation, player.windowMode,
                                player.autoRotate);
                    }
                    // Handshake between two clip threads: the one that claims lastVideoIndex waits
                    // here, while the other takes the else branch and copies the claimed index
                    // into lastPhotoIndex, which releases the waiter and lets the other thread
                    // encode.
                    if (QditorApplication.cPlayer.videoClipCount == 2
                            && (QditorApplication.cPlayer.lastVideoIndex == -1 || QditorApplication.cPlayer.lastVideoIndex == player.videoScreenIndex)
                            && !QditorApplication.cPlayer.transitionActive) {
                        QditorApplication.cPlayer.lastVideoIndex = player.videoScreenIndex;
                        // wait for the other clip's frame; a stop request ends the thread here
                        while (true) {
                            if (stopRequested) {
                                // Setting state to 0 here lets requestStop return, even though the
                                // loop is left through this early exit.
                                state = 0;
                                return;
                            }
                            if (QditorApplication.cPlayer.lastPhotoIndex == player.videoScreenIndex
                                    || QditorApplication.cPlayer.videoClipCount != 2) {
                                QditorApplication.cPlayer.lastPhotoIndex = -1;
                                break;
                            }
                            try {
                                sleep(10);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (QditorApplication.cPlayer.videoClipCount == 2) {
                            QditorApplication.cPlayer.lastPhotoIndex = QditorApplication.cPlayer.lastVideoIndex;
                        }
                        QditorApplication.cPlayer.lastVideoIndex = -1;

                        QditorApplication.cPlayer.disabled = true;
                        long frameIndex = -1;
                        if (!endOfStream
                                || QditorApplication.cPlayer.frameTimeStamp != -1) {
                            // For example, position 5000, timestamp 2000 and lastPtsMs 2048 give
                            // 5078; otherwise the value is -1 at end of stream unless
                            // frameTimeStamp is already set.
                            frameIndex = (player.position - player.timestamp)
                                    + lastPtsMs + 30;
                        }
                        if (!eosReached) {
                            QditorApplication.cPlayer.frameTimeStamp = frameIndex;
                        }
                        // The player is flushed before the next buffer is encoded.
                        CPlayer.flushPlayer();

                        CPlayer.encodeNextBuffer();
                    }
                }
                buffer.clear();
                // The first frame after a completed seek is not paced; the busy indicator is shown
                // and the seek state is cleared.
                if (seekState.isComplete()) {
                    CPlayer.showBusy();
                    seekState.reset();
                } else if (!previewMode) {
                    // sleep to wait playing actually
                    long realTime = seekTimeUs
                            + (System.currentTimeMillis() * 1000 - startTimeUs);
                    // A right shift by 10 divides by 1024, which approximates µs to ms. For
                    // example, a pts 100,000 µs ahead of the clock gives 97 ms. The wait is at
                    // least 10 ms and is fixed at 10 ms during a seek.
                    long delayMs = (bufferInfos.presentationTimeUs
                            - realTime >> 10);
                    if (delayMs < 10 || seekState.isSeeking()) {
                        delayMs = 10;
                    }
                    try {
                        sleep(delayMs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Released without rendering, because the frame already went out through
                // nativeDrawBuffer.
                player.decoder.releaseOutputBuffer(res, false);
                break;
            }

            if (endOfStream) {
                Logger.logWarning("CVideoGrabber",
                        "OutputBuffer BUFFER_FLAG_END_OF_STREAM 2, m_nVideoScreenIndex="
                                + player.videoScreenIndex);
                if (seekState.isComplete()) {
                    Logger.logWarning("CVideoGrabber",
                            "seek_no_working is false, isEOS ");
                    CPlayer.showBusy();
                    seekState.reset();
                }
            }
        }

        // Reached only when a stop is requested outside the export wait loop.
        state = 0;
        Logger.logWarning("CVideoGrabber", "Thread Existing....");
        Logger.logWarning("CVideoGrabber",
                "//...........................................//");
    }
}
