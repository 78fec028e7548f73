package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that, in progress mode, fills its background from the left with the progress drawable
 * in proportion to progress / max.
 */
public class ProgressButton extends Button {
	/** Set while a download request is being started, so repeated clicks are ignored. */
	public boolean pending = false;
	private int progressMax = 100;
	private int progress = 0;
	private boolean progressMode = false;
	private Drawable progressDrawable;

	public ProgressButton(Context context) {
		super(context);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgressMax(int max) {
		progressMax = max;
		invalidate();
	}

	public void setProgressResource(int resId) {
		progressDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressMode(boolean mode) {
		progressMode = mode;
		progress = 0;
		invalidate();
	}

	public void setProgress(int value) {
		progress = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (progressMode && progressDrawable != null && progressMax > 0) {
			int filled = Math.max(0, Math.min(progress, progressMax));
			progressDrawable.setBounds(0, 0, getWidth() * filled / progressMax, getHeight());
			progressDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
