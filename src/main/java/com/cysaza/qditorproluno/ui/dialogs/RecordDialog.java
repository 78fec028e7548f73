/*
 * Audio recording dialog. Construction inflates the layout, wires each button to its own listener
 * class, sets the volume bar from the music stream and creates an AudioRecorder in the work
 * directory that reports to this dialog's handler. Listeners and timer threads share state through
 * package fields: the recording flag, recordTimeMs, playTimeMs and the recorder. Timer threads
 * post message 8 with a time in milliseconds, and RecordHandler shows it or, for message 7,
 * redraws the level meter.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.AudioRecorder;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

public class RecordDialog extends BaseDialog {
	private ImageButton stopButton;
	private ImageButton startButton;
	private ImageView waveformView;
	private TextView timeText;
	/**
	 * RecordHandler created in init; timer threads read this field and post to it from their own
	 * threads.
	 */
	Handler handler;

	private ImageButton finishButton;
	MySeekBar volumeBar;

	AudioManager audioManager = null;
	AudioRecorder recorder = null;
	/**
	 * Set and cleared by the button listeners; RecordTimer loops while it is true.
	 */
	boolean recording = false;
	/**
	 * Grows in 50 ms steps from RecordTimer, and also bounds how far PlaybackTimer counts.
	 */
	long recordTimeMs = 0;
	long playTimeMs = 0;

	Button restartButton;
	Button addButton;
	Button confirmButton;
	Context context4;

	private ImageButton minusButton;
	private ImageButton plusButton;

	public RecordDialog(Context context) {
		super(context);
		setContentView(Layouts.dialog_record);
		context4 = context;
		init();

	}

	private void init() {
		// The handler is created before the recorder so it can be passed to setHandler below.
		handler = new RecordHandler(this);
		initButtons();
		initVolumeBar();

		bindWaveformView();
		bindTimeView();

		recorder = new AudioRecorder(StorageUtil.workDir, "");
		recorder.setHandler(handler);
		// Any temp file left from an earlier session is deleted before a new recording starts.
		recorder.deleteTempFile();

	}

	/**
	 * Draws the level as up to 15 stacked bars, each one fifteenth of the view's height, from the
	 * bottom up. The bar count is 15 * value / 100 in integer math; for example, value 40 and
	 * height 300 give 6 bars of 20 px at y 280, 260 and so on down to 180. When neither recording
	 * nor playing, no bars are drawn.
	 */
	void drawVolume(int value) {
		int h = 0;
		Bitmap bitmap = BitmapUtils.decodeResource(getContext()
				.getResources(), DrawableRes.rec_volume_bar);

		int w = waveformView.getWidth();
		int H = waveformView.getHeight();
		h = H / 15;
		int s = 0;
		if (recording || (recorder != null && recorder.isPlaying())) {
			s = 15 * value / 100;
		} else {
			s = 0;
		}

		// A fresh blank bitmap is set even when there are no bars, so the meter clears.
		Bitmap results = BitmapUtils.createBlank(w, H);
		Canvas cc;
		if (s > 0) {
			Bitmap tempbitmap = BitmapUtils.scale(bitmap, w, h, true);

			cc = new Canvas(results);

			for (int i = 0; i < s; ++i) {
				cc.drawBitmap(tempbitmap, 0, H - (i + 1) * h, new Paint());
			}
			// The scaled bar bitmap is recycled after drawing.
			BitmapUtils.recycle(tempbitmap);
		}
		waveformView.setImageBitmap(results);
	}

	void showTime(long timemilli) {

		// Shows minutes, seconds and hundredths; for example, 83450 ms shows as 01:23:45, and
		// minutes are not capped.
		timeText.setText(String.format("%02d:%02d:%02d", timemilli / 60000,
				timemilli % 60000 / 1000, timemilli % 1000 / 10));
	}

	private void bindTimeView() {
		timeText = (TextView) findViewById(ViewIds.txtrectime);

	}

	private void bindWaveformView() {
		waveformView = (ImageView) findViewById(ViewIds.imgview_rec_volume_bar);

	}

	private void initVolumeBar() {
		audioManager = (AudioManager) context4
				.getSystemService(Context.AUDIO_SERVICE);
		float curRatio = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxRatio = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		volumeBar = (MySeekBar) findViewById(ViewIds.sb_volume);
		volumeBar.setDrawables(
				DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back,
				DrawableRes.seekbar_small_thumb);
		// The bar works in the music stream's own volume steps: its maximum is the stream's
		// maximum index and its position the current index.
		volumeBar.setMax((int) maxRatio);
		volumeBar.setProgress((int) curRatio);

		volumeBar.setOnTouchListener(new VolumeTouchListener(this));
	}

	private void initButtons() {
		finishButton = (ImageButton) findViewById(ViewIds.btn_finish);
		// 给按钮设置监听
		finishButton.setOnClickListener(new RecordDialogClickListener(this));

		minusButton = (ImageButton) findViewById(ViewIds.btn_rec_minus);
		minusButton.setOnClickListener(new VolumeDownListener(this));

		plusButton = (ImageButton) findViewById(ViewIds.btn_rec_plus);
		plusButton.setOnClickListener(new VolumeUpListener(this));

		startButton = (ImageButton) findViewById(ViewIds.btn_rec_start);
		startButton.setOnClickListener(new RecordStartListener(this));

		stopButton = (ImageButton) findViewById(ViewIds.btn_rec_stop);
		stopButton.setOnClickListener(new RecordStopListener(this));

		confirmButton = (Button) findViewById(ViewIds.btn_rec_confirm);
		confirmButton.setOnClickListener(new RecordResetListener(this));

		restartButton = (Button) findViewById(ViewIds.btn_rec_restart);
		restartButton.setOnClickListener(new RecordDeleteListener(this));

		addButton = (Button) findViewById(ViewIds.btn_rec_add);
		addButton.setOnClickListener(new RecordAddClickListener(this));

		// The restart, confirm and add buttons start disabled.
		restartButton.setEnabled(false);
		confirmButton.setEnabled(false);
		addButton.setEnabled(false);
	}

	/**
	 * Starts a new thread on each call; it runs until recording becomes false.
	 */
	final void startRecordTimer() {
		new Thread(new RecordTimer(this)).start();
	}

	final void startPlayTimer() {
		new Thread(new PlaybackTimer(this)).start();
	}

	private void releaseRecorder() {

		recorder = null;

	}

	/**
	 * Clearing recording first lets RecordTimer's loop end. The temp file is deleted and the
	 * recorder released and nulled before the dialog closes.
	 */
	final void stopAndClose() {
		recording = false;
		recorder.stopRecording();
		recorder.stopPlayback();

		recorder.deleteTempFile();
		recorder.release();
		recorder = null;
		cancel();

	}

	@Override
	public void onBackPressed() {
		stopAndClose();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseRecorder();
	}

}
