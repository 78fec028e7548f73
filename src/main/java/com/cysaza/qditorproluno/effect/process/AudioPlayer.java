package com.cysaza.qditorproluno.effect.process;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.core.model.TrackInfo;
import com.cysaza.qditorproluno.data.FrameCache;

import java.nio.ByteBuffer;

/**
 * Reads the first audio track of a file as 16-bit stereo 44.1 kHz PCM, decoding with
 * MediaExtractor and MediaCodec. When no decoder can be made, or it yields nothing, the file still
 * reports its duration and reads give silence. Times are in ms.
 */
public class AudioPlayer {
	private static final int RATE = 44100;
	private static final int FRAME = 4;

	public TrackInfo audioFormat = new TrackInfo();
	public Object settings;
	public boolean customized;
	public Object customSettings;
	public Object customSource;

	private boolean opened = false;
	private long duration = 0;
	private MediaExtractor extractor;
	private MediaCodec decoder;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	private boolean inputDone, outputDone;
	private int srcRate = RATE, srcChannels = 2;
	// decoded PCM in the output format; pcmFrame is the output frame index of its first byte,
	// -1 until the first decoded buffer after a seek
	private byte[] pcm = new byte[0];
	private int pcmLen = 0;
	private long pcmFrame = -1;
	private long srcCount, outCount;

	public AudioPlayer() {
		audioFormat.format = 1;
		audioFormat.channels = 2;
		audioFormat.sampleRate = RATE;
		audioFormat.sampleSize = 16;
		audioFormat.blockAlign = FRAME;
		audioFormat.byteRate = RATE * FRAME;
	}

	/**
	 * Returns 1 when the file is open, -1 when it has no audio duration.
	 */
	public synchronized int open(String path, boolean exactSeek) {
		close();
		MediaFormat format = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(path);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat f = extractor.getTrackFormat(i);
				String mime = f.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) {
					extractor.selectTrack(i);
					format = f;
					break;
				}
			}
		} catch (Exception e) {
			Logger.logWarning("AudioPlayer", "open " + path, e);
		}
		if (format != null && format.containsKey(MediaFormat.KEY_DURATION))
			duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
		if (duration <= 0)
			duration = readDuration(path);
		if (duration <= 0) {
			// the native info gives the length in info[1] when info[0] is 1
			int[] nativeInfo = new int[3];
			CMediaGrabber.nativeGetAudioInfo(path, nativeInfo);
			if (nativeInfo[0] == 1)
				duration = nativeInfo[1];
		}
		if (duration <= 0) {
			close();
			return -1;
		}
		if (format != null) {
			try {
				if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE))
					srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
					srcChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
				decoder.configure(format, null, null, 0);
				decoder.start();
				inputBuffers = decoder.getInputBuffers();
				outputBuffers = decoder.getOutputBuffers();
			} catch (Exception e) {
				Logger.logWarning("AudioPlayer", "no decoder for " + path, e);
				releaseDecoder();
			}
		}
		opened = true;
		resetBuffer();
		return 1;
	}

	/**
	 * Opens and seeks to position; 0 on success, -1 on failure.
	 */
	public synchronized int openAt(String path, long position, boolean exactSeek) {
		if (open(path, exactSeek) <= 0)
			return -1;
		if (position > 0)
			seek(position);
		return 0;
	}

	public synchronized int play() {
		return opened ? 0 : -1;
	}

	public synchronized void stop() {
		resetBuffer();
	}

	public synchronized void close() {
		releaseDecoder();
		if (extractor != null) {
			try {
				extractor.release();
			} catch (Exception e) {
			}
			extractor = null;
		}
		opened = false;
		duration = 0;
		srcRate = RATE;
		srcChannels = 2;
		resetBuffer();
	}

	public synchronized boolean isOpened() {
		return opened;
	}

	public synchronized long getDuration() {
		return duration;
	}

	/**
	 * Returns position, or -1 when nothing is open.
	 */
	public synchronized long seek(long position) {
		if (!opened)
			return -1;
		seekDecoder(position);
		return position;
	}

	/**
	 * Fills dst.encodedData with the PCM from position on, up to the capacity passed in
	 * dst.lastAccessTime, and sets lastAccessTime to the bytes filled. Returns 0, or -1 when nothing
	 * is open or position is past the end. A null dst only positions the reader.
	 */
	public synchronized long readFrame(long position, FrameCache dst, Object speed, boolean flag) {
		if (!opened)
			return -1;
		long want = position * RATE / 1000;
		if (decoder != null && (pcmFrame < 0 || want < pcmFrame - RATE / 20
				|| want > pcmFrame + pcmLen / FRAME + RATE / 2))
			seekDecoder(position);
		if (dst == null || dst.encodedData == null)
			return 0;
		if (position >= duration)
			return -1;
		int size = (int) Math.min(dst.lastAccessTime, dst.encodedData.length) / FRAME * FRAME;
		while (decoder != null && !outputDone
				&& (pcmFrame < 0 || pcmFrame + pcmLen / FRAME < want + size / FRAME))
			decodeMore();
		if (pcmFrame >= 0 && want > pcmFrame)
			drop((int) Math.min(want - pcmFrame, pcmLen / FRAME) * FRAME);
		int n = Math.min(size, pcmLen);
		System.arraycopy(pcm, 0, dst.encodedData, 0, n);
		drop(n);
		// silence past what the decoder gave
		for (int i = n; i < size; i++)
			dst.encodedData[i] = 0;
		dst.lastAccessTime = size;
		return 0;
	}

	private long readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// key 9: duration in ms
			String text = retriever.extractMetadata(9);
			return text == null ? 0 : Long.parseLong(text);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	private void seekDecoder(long position) {
		resetBuffer();
		if (decoder == null)
			return;
		try {
			extractor.seekTo(position * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			decoder.flush();
		} catch (Exception e) {
			Logger.logWarning("AudioPlayer", "seek", e);
			outputDone = true;
		}
	}

	private void resetBuffer() {
		pcmLen = 0;
		pcmFrame = -1;
		srcCount = 0;
		outCount = 0;
		inputDone = false;
		outputDone = false;
	}

	private void releaseDecoder() {
		if (decoder != null) {
			try {
				decoder.stop();
				decoder.release();
			} catch (Exception e) {
			}
			decoder = null;
		}
	}

	/**
	 * Runs the decoder until one output buffer arrives. A decoder that gives nothing for about a
	 * second, or fails, is dropped.
	 */
	private void decodeMore() {
		try {
			for (int tries = 0; tries < 50; tries++) {
				if (!inputDone) {
					int in = decoder.dequeueInputBuffer(10000);
					if (in >= 0) {
						int n = extractor.readSampleData(inputBuffers[in], 0);
						if (n < 0) {
							decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							decoder.queueInputBuffer(in, 0, n, extractor.getSampleTime(), 0);
							extractor.advance();
						}
					}
				}
				int out = decoder.dequeueOutputBuffer(info, 10000);
				if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat f = decoder.getOutputFormat();
					if (f.containsKey(MediaFormat.KEY_SAMPLE_RATE))
						srcRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					if (f.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
						srcChannels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				} else if (out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputBuffers = decoder.getOutputBuffers();
				} else if (out >= 0) {
					if (info.size > 0) {
						byte[] data = new byte[info.size];
						ByteBuffer buffer = outputBuffers[out];
						buffer.position(info.offset);
						buffer.get(data, 0, info.size);
						buffer.clear();
						if (pcmFrame < 0)
							pcmFrame = info.presentationTimeUs * RATE / 1000000;
						append(data);
					}
					decoder.releaseOutputBuffer(out, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
						outputDone = true;
					return;
				}
			}
		} catch (Exception e) {
			Logger.logWarning("AudioPlayer", "decode", e);
		}
		// from here on reads give silence
		releaseDecoder();
	}

	/**
	 * Converts 16-bit PCM at srcRate with srcChannels to the output format, repeating or skipping
	 * frames to match the rate, and appends it.
	 */
	private void append(byte[] data) {
		int channels = Math.max(srcChannels, 1);
		int frames = data.length / (2 * channels);
		int max = (int) ((long) (frames + 1) * RATE / Math.max(srcRate, 1) + 1) * FRAME;
		if (pcm.length < pcmLen + max) {
			byte[] grown = new byte[pcmLen + max];
			System.arraycopy(pcm, 0, grown, 0, pcmLen);
			pcm = grown;
		}
		for (int i = 0; i < frames; i++) {
			int p = i * 2 * channels;
			int q = channels > 1 ? p + 2 : p;
			srcCount++;
			while (outCount * srcRate < srcCount * RATE) {
				pcm[pcmLen] = data[p];
				pcm[pcmLen + 1] = data[p + 1];
				pcm[pcmLen + 2] = data[q];
				pcm[pcmLen + 3] = data[q + 1];
				pcmLen += FRAME;
				outCount++;
			}
		}
	}

	private void drop(int bytes) {
		System.arraycopy(pcm, bytes, pcm, 0, pcmLen - bytes);
		pcmLen -= bytes;
		if (pcmFrame >= 0)
			pcmFrame += bytes / FRAME;
	}
}
