package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * SeekBar drawn from three drawables, that can also be driven by a time: after setTotalTime, a
 * time passed to setTimelinePosition is shown as the same share of getMax().
 */
public class MySeekBar extends SeekBar {
	long totalTime = 0;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The progress drawable is clipped from the left over the background; the thumb is drawn as
	 * given.
	 */
	public void setDrawables(int progressRes, int backgroundRes, int thumbRes) {
		Drawable background = getResources().getDrawable(backgroundRes);
		Drawable progress = new ClipDrawable(getResources().getDrawable(progressRes),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layers = new LayerDrawable(new Drawable[] { background, progress });
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		setProgressDrawable(layers);
		setThumb(getResources().getDrawable(thumbRes));
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getTimelineLength() {
		return totalTime;
	}

	/**
	 * For example, 15,000 ms of a 60,000 ms total with max 1000 gives progress 250. With no total
	 * the bar goes to 0.
	 */
	public void setTimelinePosition(long time) {
		if (totalTime <= 0) {
			setProgress(0);
		} else {
			setProgress((int) (time * getMax() / totalTime));
		}
	}
}
