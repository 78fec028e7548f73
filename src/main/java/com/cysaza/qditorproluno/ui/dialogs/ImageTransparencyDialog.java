/*
 * Dialog that edits one image clip's opacity with a 0–255 seek bar measuring transparency, so
 * progress is 255 minus opacity. setEffect must be called before the dialog is first shown for the
 * bar to start at the clip's value. Complete writes the value back, closes the dialog and then
 * notifies the listener, while Back closes it with no change.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

public class ImageTransparencyDialog extends BaseDialog implements
		View.OnClickListener {
	private MySeekBar transparencySeekBar;
	/**
	 * Held as an ImageClip; setEffect casts whatever EffectClip it is given.
	 */
	private ImageClip effect = null;
	ImageTransparencyListener listener = null;

	public ImageTransparencyDialog(Context context,
			ImageTransparencyListener listener) {
		super(context);
		this.listener = listener;
	}

	public void setEffect(EffectClip effect) {
		this.effect = (ImageClip) effect;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (ViewIds.btnBack == id) {
			cancel();
		} else if (ViewIds.btnComplete == id) {
			// For example, progress 100 gives opacity 155. setEffect must have been called first,
			// because this line dereferences effect.
			effect.opacity = 255 - transparencySeekBar.getProgress();
			cancel();
			if (listener != null) {
				listener.onConfirm(this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.dialog_imagetransp);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		findViewById(ViewIds.btnComplete).setOnClickListener(this);
		transparencySeekBar = (MySeekBar) findViewById(ViewIds.sb_transparent);
		transparencySeekBar.setDrawables(
				DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back,
				DrawableRes.seekbar_thumb);
		transparencySeekBar.setMax(255);
		// Without an effect the bar starts at 0, which means fully opaque.
		transparencySeekBar.setProgress(0);
		if (effect != null) {
			transparencySeekBar.setProgress(255 - (int) effect.opacity);
		}
	}
}
