/*
 * Opens a video file for decoding and draws single frames from it into bitmaps for the
 * CMediaGrabber base. loadMedia checks the file, keeps a MediaMetadataRetriever, selects a video
 * track in a MediaExtractor, starts a MediaCodec decoder and builds a VideoCodecThread around this
 * grabber. unload releases all of these before deferring to the superclass. grabFrame takes a
 * frame at a time, through MediaMetadataRetriever on SDK 17 and up or through a manual extractor
 * and codec decode with a native colour conversion below that, and paints grey when the grab
 * fails. seek, setPlaying and startPlayback forward to the playback thread created in loadMedia.
 */
package com.cysaza.qditorproluno.effect.process;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoGrabber extends CMediaGrabber {
    /**
     * Skip level from calcSampleLevel, set in loadMedia; 9999 when no level applies.
     */
    int skipLevel;
    /**
     * Handle from createVideoScreenInfo in loadMedia, passed back to deleteVideoScreenInfo in
     * unload.
     */
    int videoScreenIndex;
    /**
     * Created in loadMedia once the decoder has started; seek, setPlaying and startPlayback call
     * it directly, so they depend on loadMedia having created it.
     */
    private VideoCodecThread playbackThread;
    int autoRotate;
    MediaExtractor extractor;
    MediaCodec decoder;
    public MediaMetadataRetriever retriever;
    /**
     * Path saved by loadMedia; grabFrame reads frames from this file again rather than from the
     * open extractor.
     */
    private String videoPath;
    int windowMode;
    public long position;
    public long timestamp;
    int pendingRotation;
    /**
     * -1 until configureFrame or setFrameIndex stores a value.
     */
    int rotation;

    public VideoGrabber() {
        this.extractor = null;
        this.decoder = null;
        this.playbackThread = null;
        this.retriever = null;
        this.windowMode = 0;
        this.position = 0L;
        this.timestamp = 0L;
        this.pendingRotation = -1;
        this.rotation = -1;
        this.videoPath = "";
    }

    /**
     * Maps frame size and rate to a skip level: width above 1000 with rate above 22 gives 2, width
     * 601 to 1000 with rate above 28 gives 1, and anything else gives 9999. loadMedia passes a
     * rate of 25, so a 1280-wide video gets 2 and a 640-wide one gets 9999.
     */
    private int calcSampleLevel(final int width, final int height, final int rate) {
        if (width > 1000) {
            if (rate > 22) {
                return 2;
            }
            if (rate > 28) {
                return 1;
            }
        }
        else if (width > 600 && rate > 28) {
            return 1;
        }
        return 9999;
    }

    /**
     * Returns the index in AppConfig.videoExtensions of the entry equal to the path's last three
     * characters in lower case, or -1 when none match or the path has fewer than four characters.
     * Only three-character entries can match, e.g. "clip.MP4" is compared as "mp4".
     */
    @SuppressLint({"DefaultLocale"})
    private long checkVideoType(final String path) {
        final long result = -1L;
        if (path.length() < 4) {
            return result;
        }
        final String lowerCase = path.toLowerCase();
        final String[] videoExtensions = AppConfig.videoExtensions;
        int index = 0;
        while (true) {
            if (index >= videoExtensions.length) {
                return result;
            }
            if (lowerCase.substring(-3 + lowerCase.length(), lowerCase.length()).contentEquals(videoExtensions[index])) {
                break;
            }
            ++index;
        }
        return (long)index;
    }

    /**
     * Draws the frame near timeMs from path into bitmap, scaled to fill it, and returns the
     * duration in ms on success. Results: -1 for a null bitmap, width or height above 1280,
     * unreadable metadata or a null frame; -4 for an unknown extension; -99 when width or height
     * metadata is missing; -2 when the duration is under 3000 ms.
     */
    private long getMediaFrame(final String path, final Bitmap bitmap, final long timeMs) {
        long result = -1L;
        if (bitmap == null) {
            return result;
        }
        if (this.checkVideoType(path) < 0L) {
            Logger.logError("CVideoGrabber", "GetMediaFrame CheckVideoType err, path=" + path);
            return -4L;
        }
        MediaMetadataRetriever mediaMetadataRetriever;
        String durationText;
        String rotationText;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            // keys 18, 19, 9 and 24: video width, video height, duration and rotation
            final String widthText = mediaMetadataRetriever.extractMetadata(18);
            final String heightText = mediaMetadataRetriever.extractMetadata(19);
            durationText = mediaMetadataRetriever.extractMetadata(9);
            rotationText = mediaMetadataRetriever.extractMetadata(24);
            if (widthText == null || heightText == null) {
                mediaMetadataRetriever.release();
                Logger.logError("CVideoGrabber", "GetMediaFrame path=" + path + ",video size unknown");
                return -99L;
            }
            if (widthText != null && Integer.parseInt(widthText) > 1280) {
                mediaMetadataRetriever.release();
                Logger.logError("CVideoGrabber", "GetMediaFrame path=" + path + ",videoW small=" + widthText);
                return result;
            }
            if (heightText != null && Integer.parseInt(heightText) > 1280) {
                mediaMetadataRetriever.release();
                Logger.logError("CVideoGrabber", "GetMediaFrame path=" + path + ",videoH small=" + heightText);
                return result;
            }
        }
        catch (Exception ex) {
            return result;
        }
        int rotationDegrees;
        long frameTimeUs;
        try {
            // Duration metadata is in ms; a null or non-numeric value throws into the catch below
            // and gives -1.
            result = Long.parseLong(durationText);
            if (rotationText == null) {
                rotationDegrees = 0;
            }
            else {
                rotationDegrees = Integer.parseInt(rotationText);
            }
            // The retriever takes microseconds, so 2000 ms becomes 2000000.
            frameTimeUs = 1000L * timeMs;
        }
        catch (Exception ex) {
            try {
                mediaMetadataRetriever.release();
                return -1L;
            }
            catch (Exception releaseEx) {
                return result;
            }
        }
        try {
            final Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(frameTimeUs, 0);
            mediaMetadataRetriever.release();
            // Short clips are rejected after the grab: a 2500 ms video returns -2 and leaves
            // bitmap untouched.
            if (result < 3000L) {
                Logger.logError("CVideoGrabber", "GetMediaFrame path=" + path + ", video duration small=" + result);
                result = -2L;
            }
            else if (result >= 1L && frameAtTime != null) {
                final Canvas canvas = new Canvas(bitmap);
                final Paint paint = new Paint();
                paint.setFilterBitmap(true);
                if (rotationDegrees == 0) {
                    // An unrotated frame is stretched over the whole target bitmap regardless of
                    // aspect ratio.
                    canvas.drawBitmap(frameAtTime, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                }
                else {
                    final Matrix matrix = new Matrix();
                    // Rotates by the negative of the recorded rotation about the frame centre,
                    // e.g. -90 degrees for 90. The rotated copy is then stretched over the target
                    // and recycled.
                    matrix.setRotate(-1 * rotationDegrees, frameAtTime.getWidth() / 2, frameAtTime.getHeight() / 2);
                    final Bitmap copyWithMatrix = BitmapUtils.copyWithMatrix(frameAtTime, 0, 0, frameAtTime.getWidth(), frameAtTime.getHeight(), matrix, true);
                    canvas.drawBitmap(copyWithMatrix, new Rect(0, 0, copyWithMatrix.getWidth(), copyWithMatrix.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                    BitmapUtils.recycle(copyWithMatrix);
                }
                final StringBuilder append = new StringBuilder("GetMediaFrame path=").append(path).append(", rotation=").append(rotationText).append(",frame=");
                String frameState;
                if (frameAtTime == null) {
                    frameState = "null";
                }
                else {
                    frameState = "not null";
                }
                Logger.logWarning("CVideoGrabber", append.append(frameState).toString());
            }
            else {
                Logger.logError("CVideoGrabber", "GetMediaFrame getFrameAtTime err, path=" + path);
                result = -1L;
            }
        }
        catch (Exception ex) {
            // a failed frame grab keeps the result as it is
        }
        return result;
    }

    /**
     * Fallback grabber: decodes path with MediaExtractor and MediaCodec and converts the first
     * decoded output buffer into bitmap through nativeGetRGBThumb. Returns true only when that
     * conversion reports a positive value; setup or decode exceptions return false.
     */
    private boolean getThumb(final String path, final Bitmap bitmap, final long timeMs) {
        MediaExtractor mediaExtractor;
        MediaFormat mediaFormat;
        String mime;
        int trackIndex;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(path);
            mediaFormat = null;
            mime = "";
            trackIndex = 0;
        }
        catch (Exception ex) {
            Logger.logError("CVideoGrabber", "getThumb MediaExtractor Exception path=" + path);
            return false;
        }
        // Selects the first track whose mime starts with "video/"; if none does, mediaFormat and
        // mime keep the last track's values and no track is selected.
        for (; trackIndex < mediaExtractor.getTrackCount(); ++trackIndex) {
            mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
            mime = mediaFormat.getString("mime");
            if (mime.startsWith("video/")) {
                // Sizes input buffers at width times height bytes, e.g. 640x480 gives 307200.
                mediaFormat.setInteger("max-input-size", mediaFormat.getInteger("width") * mediaFormat.getInteger("height"));
                mediaExtractor.selectTrack(trackIndex);
                break;
            }
        }
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(mediaFormat, null, null, 0);
            codec.start();
        }
        catch (Exception ex) {
            Logger.logError("CVideoGrabber", "getThumb Exception videopath= " + path, ex);
            mediaExtractor.release();
            return false;
        }
        final ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferSize = 0;
        // The first output buffer's limit is kept to derive the frame height for planar output
        // below.
        if (outputBuffers.length > 0) {
            outputBufferSize = outputBuffers[0].limit();
        }
        int colorFormat = 0;
        int cropLeft = 0;
        int cropRight = 0;
        int cropTop = 0;
        int cropBottom = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        boolean thumbCreated = false;
        int attempts = 0;
        final long timeUs = 1000L * timeMs;
        // Seeks only for times past 0.5 s; earlier times decode from the start of the file.
        if (timeUs > 500000L) {
            // 2 = MediaExtractor.SEEK_TO_CLOSEST_SYNC
            mediaExtractor.seekTo(timeUs, 2);
        }
        int finished = 0;
        int frameDataSize = 0;
        byte[] frameData = null;
        // Ends after the first decoded frame, at end of input, or after 101 passes, since the
        // check stops once attempts exceeds 100. Each pass waits up to 10 ms for an input and then
        // an output buffer.
        while (finished == 0) {
            final int nextAttempts = attempts + 1;
            if (attempts > 100L) {
                break;
            }
            try {
                final int inputIndex = codec.dequeueInputBuffer(10000L);
                if (inputIndex >= 0) {
                    final int sampleSize = mediaExtractor.readSampleData(inputBuffers[inputIndex], 0);
                    // A negative size means the extractor has no more samples; finished is set,
                    // but output is still polled once in this pass.
                    if (sampleSize < 0) {
                        finished = 1;
                    }
                    else {
                        codec.queueInputBuffer(inputIndex, 0, sampleSize, mediaExtractor.getSampleTime(), 0);
                        mediaExtractor.advance();
                    }
                }
                final int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                // -3, -2 and -1 are MediaCodec's output-buffers-changed, output-format-changed and
                // try-again results; any other value is the index of a decoded buffer.
                switch (outputIndex) {
                    case -3: {
                        outputBuffers = codec.getOutputBuffers();
                        attempts = nextAttempts;
                        continue;
                    }
                    case -2: {
                        final MediaFormat outputFormat = codec.getOutputFormat();
                        frameWidth = outputFormat.getInteger("width");
                        frameHeight = outputFormat.getInteger("height");
                        cropLeft = outputFormat.getInteger("crop-left");
                        cropRight = outputFormat.getInteger("crop-right");
                        cropTop = outputFormat.getInteger("crop-top");
                        cropBottom = outputFormat.getInteger("crop-bottom");
                        colorFormat = outputFormat.getInteger("color-format");
                        final int sliceHeight = outputFormat.getInteger("slice-height");
                        final int stride = outputFormat.getInteger("stride");
                        // For format 19 the height is derived from the buffer size rounded down to
                        // a multiple of 16: a 460800-byte buffer at width 640 gives 460800*2/1920
                        // = 480.
                        if (colorFormat == 19) {
                            outputBufferSize = outputBufferSize >> 4 << 4;
                            frameHeight = outputBufferSize * 2 / (frameWidth * 3);
                        }
                        else if (colorFormat == 2130706433 || colorFormat == 2141391876) {
                            frameHeight = sliceHeight;
                        }
                        // size of one YUV 4:2:0 frame
                        int requiredSize = frameWidth * frameHeight * 3 >> 1;
                        if (colorFormat == 2141391875) {
                            // This format sizes the frame from slice height and stride instead,
                            // e.g. 480 and 640 give 614400 bytes.
                            requiredSize = sliceHeight * stride * 2;
                        }
                        // frameData only grows, so a later, smaller format reuses the larger
                        // array.
                        if (frameDataSize < requiredSize) {
                            frameData = new byte[requiredSize];
                            frameDataSize = requiredSize;
                        }
                        attempts = nextAttempts;
                        continue;
                    }
                    case -1: {
                        attempts = nextAttempts;
                        continue;
                    }
                    default: {
                        final ByteBuffer outputBuffer = outputBuffers[outputIndex];
                        // Relies on a format-changed result having allocated frameData first;
                        // otherwise the null array throws and the catch returns false.
                        final int min = Math.min(frameData.length, outputBuffer.limit());
                        outputBuffer.get(frameData, 0, min);
                        if (this.nativeGetRGBThumb(bitmap, bitmap.getWidth(), bitmap.getHeight(), frameData, min, frameWidth, frameHeight, cropLeft, cropRight, cropTop, cropBottom, colorFormat) > 0) {
                            thumbCreated = true;
                        }
                        ((Buffer) outputBuffer).clear();
                        codec.releaseOutputBuffer(outputIndex, false);
                        attempts = nextAttempts;
                        // Only the first decoded frame is used, whether or not its conversion
                        // succeeded.
                        finished = 1;
                        continue;
                    }
                }
            }
            catch (Exception ex) {
                Logger.logError("CVideoGrabber", "getThumb Exception videopath= " + path, ex);
                return false;
            }
        }
        if (finished != 0) {
            try {
                mediaExtractor.release();
                codec.stop();
                codec.release();
            }
            catch (Exception ex) {}
        }
        return thumbCreated;
    }

    /**
     * Opens path and returns super.loadSource's result, or -1 on failure. With staticImage set it
     * skips all video setup and just calls loadSource. Otherwise videoAvailable must already be
     * true and each failure clears it. Steps run in order: extension check, retriever width check,
     * extractor open, screen info, track pick, decoder start, playback thread.
     */
    public int loadMedia(final String path, final long time, final int windowMode, final boolean autoRotate, final boolean startThread, final float screenLeft, final float screenTop, final float screenRight, final float screenBottom, final boolean screenOption) {
        final boolean staticImage = this.staticImage;
        int loadMedia = -1;
        if (!staticImage) {
            if (this.videoAvailable) {
                if (this.checkVideoType(path) < 0L) {
                    this.videoAvailable = false;
                    return loadMedia;
                }
                this.windowMode = windowMode;
                this.autoRotate = (autoRotate ? 1 : 0);
                this.videoPath = path;
                try {
                    (this.retriever = new MediaMetadataRetriever()).setDataSource(path);
                }
                catch (Exception ex) {
                    this.videoAvailable = false;
                    return loadMedia;
                }
                // key 18: video width
                final String widthText = this.retriever.extractMetadata(18);
                if (widthText == null) {
                    try { this.retriever.release(); } catch (java.io.IOException e) {}
                    this.retriever = null;
                    this.videoAvailable = false;
                    return loadMedia;
                }
                // Widths above 1280 are refused and the retriever is released.
                if (Integer.parseInt(widthText) > 1280) {
                    try { this.retriever.release(); } catch (java.io.IOException e) {}
                    this.retriever = null;
                    this.videoAvailable = false;
                    return loadMedia;
                }
                try {
                    (this.extractor = new MediaExtractor()).setDataSource(path);
                }
                catch (Exception ex) {
                    try { this.retriever.release(); } catch (java.io.IOException e) {}
                    this.retriever = null;
                    this.videoAvailable = false;
                    return loadMedia;
                }
                this.videoScreenIndex = this.createVideoScreenInfo(screenLeft, screenTop, screenRight, screenBottom, screenOption);
                this.duration = -1L;
                int width = 0;
                int height = 0;
                MediaFormat videoFormat = null;
                String mime = null;
                // Every track whose mime exactly equals an entry of AppConfig.videoMimeTypes is
                // selected and overwrites duration, size and format, so the last such track wins.
                // Other tracks leave mime as it was, so it stays null when nothing matches.
                for (int i = 0; i < this.extractor.getTrackCount(); ++i) {
                    final MediaFormat trackFormat = this.extractor.getTrackFormat(i);
                    String trackMime = trackFormat.getString("mime");
                    if (trackMime.contains("video/")) {
                        int typeIndex = 0;
                        while (true) {
                            if (typeIndex < AppConfig.videoMimeTypes.length) {
                                if (trackMime.equals(AppConfig.videoMimeTypes[typeIndex])) {
                                    // durationUs is in microseconds, so 5000000 gives a duration
                                    // of 5000 ms.
                                    this.duration = trackFormat.getLong("durationUs") / 1000L;
                                    width = trackFormat.getInteger("width");
                                    height = trackFormat.getInteger("height");
                                    trackFormat.setInteger("max-input-size", width * height);
                                    this.extractor.selectTrack(i);
                                    videoFormat = trackFormat;
                                    break;
                                }
                                ++typeIndex;
                            }
                            else {
                                trackMime = mime;
                                break;
                            }
                        }
                    }
                    else {
                        trackMime = mime;
                    }
                    mime = trackMime;
                }
                // No matching track: the extractor is released and -1 is returned with
                // videoAvailable cleared.
                if (mime == null) {
                    this.extractor.release();
                    this.extractor = null;
                    this.staticImage = false;
                    this.videoAvailable = false;
                }
                else if (this.duration <= 0L) {
                    if (this.decoder != null) {
                        this.decoder.release();
                    }
                    this.extractor.release();
                    this.extractor = null;
                    this.staticImage = false;
                    this.videoAvailable = false;
                }
                else {
                    // A fixed rate of 25 is assumed, so widths above 1000 get level 2 and all
                    // others 9999.
                    this.skipLevel = this.calcSampleLevel(width, height, 25);
                    try {
                        (this.decoder = MediaCodec.createDecoderByType(mime)).configure(videoFormat, null, null, 0);
                        this.decoder.start();
                    }
                    catch (Exception ex) {
                        this.extractor.release();
                        this.extractor = null;
                        this.staticImage = false;
                        this.videoAvailable = false;
                        return loadMedia;
                    }
                    this.playbackThread = new VideoCodecThread(this);
                    // 10 is Thread.MAX_PRIORITY.
                    this.playbackThread.setPriority(10);
                    // When startThread is false the thread object is created here but not started.
                    if (startThread) {
                        this.playbackThread.start();
                        this.playbackThread.waitUntilStarted();
                    }
                    Logger.logWarning("CVideoGrabber", "CVideoGrabber::LoadMedia e, width=" + width + ", height=" + height);
                    loadMedia = super.loadSource(path, time);
                }
            }
            else {
                this.videoAvailable = false;
                loadMedia = -1;
            }
        }
        else {
            loadMedia = super.loadSource(path, time);
        }
        return loadMedia;
    }

    /**
     * Releases the retriever and calls requestStop on the playback thread. It then stops and
     * releases the decoder and releases the extractor, each in its own try so one failure does not
     * skip the rest. Finally it frees the screen info and returns the superclass unload result.
     */
    @Override
    public int unload() {
        Logger.logWarning("CVideoGrabber", "CVideoGrabber::Unload s, m_nVideoScreenIndex = " + this.videoScreenIndex);
        if (this.retriever != null) {
            try {
                this.retriever.release();
                this.retriever = null;
            }
            catch (Exception ex) {}
        }
        if (this.playbackThread != null) {
            this.playbackThread.requestStop();
        }
        if (this.decoder != null) {
            try {
                this.decoder.stop();
                this.decoder.release();
            }
            catch (Exception ex) {}
        }
        if (this.extractor != null) {
            try {
                this.extractor.release();
                this.extractor = null;
            }
            catch (Exception ex) {}
        }
        this.deleteVideoScreenInfo(this.videoScreenIndex);
        Logger.logWarning("CVideoGrabber", "CVideoGrabber::Unload e");
        return super.unload();
    }

    /**
     * Stores rotation and returns 0 when a video is available; otherwise returns -1 and leaves it
     * unchanged. time is not used.
     */
    public long configureFrame(final long time, final int rotation) {
        long result;
        if (!this.videoAvailable) {
            result = -1L;
        }
        else {
            this.rotation = rotation;
            result = 0L;
        }
        return result;
    }

    /**
     * Fills frameCache.bitmap with the frame at time ms from the saved path and paints it mid-grey
     * when the grab fails. Times below 1000 ms are raised to 1000, e.g. 200 becomes 1000. Returns
     * 0 whenever a video is available, even after a failed grab, and -1 otherwise; a null
     * frameCache draws nothing.
     */
    public long grabFrame(final long time, final FrameCache frameCache, final Object extra, final boolean flag) {
        long result;
        if (!this.videoAvailable) {
            result = -1L;
        }
        else {
            if (frameCache != null) {
                long frameTime = time;
                if (time < 1000L) {
                    frameTime = 1000L;
                }
                // SDK 17 and up read the frame through MediaMetadataRetriever; older versions
                // decode it with getThumb.
                if (RenderUtil.getSdkVersion() >= 17) {
                    if (this.getMediaFrame(this.videoPath, frameCache.bitmap, frameTime) < 0L) {
                        new Canvas(frameCache.bitmap).drawRGB(128, 128, 128);
                    }
                }
                else if (!this.getThumb(this.videoPath, frameCache.bitmap, frameTime)) {
                    new Canvas(frameCache.bitmap).drawRGB(128, 128, 128);
                }
            }
            result = 0L;
        }
        return result;
    }

    /**
     * Passes time straight through, without the 1000 ms floor or the grey fallback, and returns
     * getMediaFrame's result.
     */
    public long getMediaFrameOf(final String path, final long time, final FrameCache frameCache) {
        return this.getMediaFrame(path, frameCache.bitmap, time);
    }

    /**
     * Clamps time to 0..duration ms and hands the playback thread the target in microseconds, e.g.
     * 2500 ms becomes 2500000. Returns -1 without seeking when staticImage is false.
     */
    @Override
    public int seek(long time) {
        if (!this.staticImage) {
            return -1;
        }
        if (time > this.duration) {
            time = this.duration;
        }
        long target = time;
        if (time < 0L) {
            target = 0L;
        }
        return this.playbackThread.mySeekTo(1000L * target);
    }

    /**
     * Sets rotation like configureFrame, but without the availability check.
     */
    public void setFrameIndex(final int rotation) {
        this.rotation = rotation;
    }

    /**
     * Acts only when staticImage is set: resume calls resumeFrom, otherwise pauseThread, both with
     * playUntilTime.
     */
    public void setPlaying(final boolean resume, final long playUntilTime) {
        if (this.staticImage) {
            if (resume) {
                this.playbackThread.resumeFrom(playUntilTime);
            }
            else {
                this.playbackThread.pauseThread(playUntilTime);
            }
        }
    }

    /**
     * Forwards straight to the playback thread, so loadMedia must have created it.
     */
    public void startPlayback(final boolean playing, final boolean reset, final long time) {
        this.playbackThread.setPlaybackState(playing, reset, time);
    }
}
