package com.cysaza.qditorproluno.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM from the microphone into saveDir/recordtemp.bak, plays that take back
 * and exports it as a WAV file. Each recording run appends to the take until it is deleted. While
 * recording or playing, the level 0..100 goes to the handler as message 7 in arg1.
 */
public class AudioRecorder {
	private static final int SAMPLE_RATE = 44100;

	public String saveDir;
	/** Cleared by stopRecording; run() records while it is set. */
	public volatile boolean running;
	private volatile boolean playing;
	private volatile Thread playThread;
	private Handler handler;

	/**
	 * name is not part of the take's file name, which is always recordtemp.bak.
	 */
	public AudioRecorder(String saveDir, String name) {
		this.saveDir = saveDir;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private File getTempFile() {
		return new File(saveDir + "/" + "recordtemp.bak");
	}

	/**
	 * Blocks, recording until running is cleared.
	 */
	public void run() {
		AudioRecord record = null;
		FileOutputStream out = null;
		try {
			new File(saveDir).mkdirs();
			out = new FileOutputStream(getTempFile(), true);
			int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			byte[] buffer = new byte[size];
			while (running) {
				int n = record.read(buffer, 0, size);
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				sendLevel(buffer, n);
			}
		} catch (Exception e) {
			Logger.logError("AudioRecorder", "record", e);
		}
		running = false;
		if (record != null) {
			try {
				record.stop();
			} catch (Exception e) {
			}
			record.release();
		}
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The level is the loudest sample of the buffer, scaled to 0..100.
	 */
	private void sendLevel(byte[] buffer, int length) {
		if (handler == null) {
			return;
		}
		int max = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
			if (sample > max) {
				max = sample;
			}
		}
		Message msg = handler.obtainMessage();
		msg.what = 7;
		msg.arg1 = max * 100 / 32768;
		handler.sendMessage(msg);
	}

	public void stopRecording() {
		running = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stopPlayback() {
		playing = false;
	}

	/**
	 * Plays the take from its start on a new thread. isPlaying is true as soon as this returns.
	 */
	public void resetRecording() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				playTake();
			}
		});
		synchronized (this) {
			playThread = thread;
			playing = true;
		}
		thread.start();
	}

	private void playTake() {
		AudioTrack track = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(getTempFile());
			int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
					AudioTrack.MODE_STREAM);
			track.play();
			byte[] buffer = new byte[size];
			int n;
			while (playing && playThread == Thread.currentThread() && (n = in.read(buffer)) > 0) {
				track.write(buffer, 0, n);
				sendLevel(buffer, n);
			}
		} catch (Exception e) {
			Logger.logError("AudioRecorder", "play", e);
		}
		synchronized (this) {
			if (playThread == Thread.currentThread()) {
				playing = false;
			}
		}
		if (track != null) {
			try {
				track.stop();
			} catch (Exception e) {
			}
			track.release();
		}
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
		}
	}

	public void deleteTempFile() {
		File file = getTempFile();
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Ends recording and playback; their threads release the microphone and the audio track.
	 */
	public void release() {
		running = false;
		playing = false;
	}

	/**
	 * Writes the take to dir/fileName as a 16-bit mono 44.1 kHz WAV file. False when there is no
	 * take or the file cannot be written.
	 */
	public boolean exportToWav(String dir, String fileName) {
		File take = getTempFile();
		if (!take.exists()) {
			return false;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			new File(dir).mkdirs();
			in = new FileInputStream(take);
			out = new FileOutputStream(new File(dir, fileName));
			int dataLength = (int) take.length();
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataLength);
			header.put("WAVE".getBytes("US-ASCII"));
			header.put("fmt ".getBytes("US-ASCII")).putInt(16);
			header.putShort((short) 1).putShort((short) 1);
			header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2);
			header.putShort((short) 2).putShort((short) 16);
			header.put("data".getBytes("US-ASCII")).putInt(dataLength);
			out.write(header.array());
			byte[] buffer = new byte[65536];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			Logger.logError("AudioRecorder", "export", e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
