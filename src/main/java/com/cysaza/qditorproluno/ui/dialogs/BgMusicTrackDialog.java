/*
 * Full-screen dialog for editing one background music clip: a spinner picks the track, two
 * switches set fade in and fade out, and a seek bar sets the volume from 0 to 100. showEffect
 * copies a clip into these widgets and the shared effect field. The confirm and reset listeners
 * act only once that field is set, and they read the widgets back from this dialog. Confirm and
 * reset then tell the TrackDialogListener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.views.SimpleSpinner;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

public class BgMusicTrackDialog extends BaseDialog {
	/**
	 * Notified on confirm and reset; may be null, which both listeners check.
	 */
	TrackDialogListener listener;
	Context ctx;
	private ImageButton backButton;
	private ImageButton recycleButton;
	private ImageButton completeButton;
	private TextView titleView;
	
	SimpleSpinner bgMusicSpinner;
	SwitchCompat incSwitch;
	SwitchCompat decSwitch;
	MySeekBar translateSeekBar;

	/**
	 * Clip being edited; it is null until showEffect runs and again after cancel, and confirm and
	 * reset leave the clip untouched while it is null.
	 */
	EffectClip effect = null;

	public BgMusicTrackDialog(Context context, TrackDialogListener listener) {
		super(context);
		setContentView(Layouts.dialog_bgmusictrack);
		this.ctx = context;
		this.listener = listener;
		// Binding must follow setContentView, since findViewById searches that layout.
		bindButtons();
		bindSeekBar();
	}

	private void bindButtons() {
		backButton = (ImageButton) findViewById(ViewIds.btnBack);
		backButton.setOnClickListener(new BgMusicTrackCancelClickListener(this));

		recycleButton = (ImageButton) findViewById(ViewIds.btn_recycle);

		recycleButton.setOnClickListener(new BgMusicTrackRecycleClickListener(this));

		completeButton = (ImageButton) findViewById(ViewIds.btn_complete);
		completeButton.setOnClickListener(new BgMusicTrackCompleteClickListener(this));

		bgMusicSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerBGMusic);
		bgMusicSpinner.setData(ArrayResources.bgmusic_array_without_none);

		incSwitch = (SwitchCompat) findViewById(ViewIds.IncSwitch);
		decSwitch = (SwitchCompat) findViewById(ViewIds.DecSwitch);
	}

	private void bindSeekBar() {
		translateSeekBar = (MySeekBar) findViewById(ViewIds.translateSeekbar);
		translateSeekBar.setDrawables(DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back, DrawableRes.seekbar_thumb);
		// The 0 to 100 range is copied straight into the clip's volume on confirm, and 100 is
		// shown until showEffect loads the clip's own volume.
		translateSeekBar.setMax(100);
		translateSeekBar.setProgress(100);
		translateSeekBar.setOnTouchListener(new BgMusicSeekTouchListener(this));
	}
	

	/**
	 * The clip must be a FileClip, since fade and volume are read through that cast.
	 */
	public void showEffect(EffectClip effect) {
		this.effect = effect;

		titleView = (TextView) findViewById(ViewIds.tv_title);
		titleView.setText(ctx.getResources().getString(
				ResourceIds.sz_audio_setting));

		// Position 0 is the fallback when the caption matches no known track, for example None.
		bgMusicSpinner.setSelection(0);

		// Spinner position matches the order of bgmusic_array_without_none.
		// BgMusicTrackCompleteClickListener maps position plus 2 back to these same file names, so
		// both lists must keep one order.
		// Matching ignores case.
		if (effect.captionBox[0].equalsIgnoreCase("Love.mp3")) {
			bgMusicSpinner.setSelection(0);
		} else if (effect.captionBox[0].equalsIgnoreCase("Dream.mp3")) {
			bgMusicSpinner.setSelection(1);
		} else if (effect.captionBox[0].equalsIgnoreCase("Happiness.mp3")) {
			bgMusicSpinner.setSelection(2);
		} else if (effect.captionBox[0].equalsIgnoreCase("Childhood.mp3")) {
			bgMusicSpinner.setSelection(3);
		} else if (effect.captionBox[0].equalsIgnoreCase("Nostalgia.mp3")) {
			bgMusicSpinner.setSelection(4);
		} else if (effect.captionBox[0].equalsIgnoreCase("Rock.mp3")) {
			bgMusicSpinner.setSelection(5);
		} else if (effect.captionBox[0].equalsIgnoreCase("Story.mp3")) {
			bgMusicSpinner.setSelection(6);
		} else if (effect.captionBox[0].equalsIgnoreCase("Sad.mp3")) {
			bgMusicSpinner.setSelection(7);
		} else if (effect.captionBox[0].equalsIgnoreCase("Travel.mp3")) {
			bgMusicSpinner.setSelection(8);
		} else if (effect.captionBox[0].equalsIgnoreCase("Party.mp3")) {
			bgMusicSpinner.setSelection(9);
		} else if (effect.captionBox[0].equalsIgnoreCase("Youth.mp3")) {
			bgMusicSpinner.setSelection(10);
		} else if (effect.captionBox[0].equalsIgnoreCase("Vivid.mp3")) {
			bgMusicSpinner.setSelection(11);
		} else if (effect.captionBox[0].equalsIgnoreCase("Joyful.mp3")) {
			bgMusicSpinner.setSelection(12);
		}
		// The switches mirror the clip's flags, and the confirm and reset listeners read them
		// back.
		if (((FileClip) this.effect).fadeIn) {
			incSwitch.setChecked(true);
		} else {
			incSwitch.setChecked(false);
		}
		if (((FileClip) this.effect).fadeOut) {
			decSwitch.setChecked(true);
		} else {
			decSwitch.setChecked(false);
		}
		translateSeekBar.setProgress(((FileClip) this.effect).volume);
	}

}
