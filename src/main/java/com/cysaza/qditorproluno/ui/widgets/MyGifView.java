/*
 * Decodes a GIF file into a Movie and draws the frame for the time since the first draw, scaled to
 * the view's size, then asks for another draw so the animation loops while a movie is set.
 * setGifPath and reset clear the start time, so playback restarts from the first frame on the next
 * draw. With no usable movie, the default bitmap is stretched over the view instead, unless it has
 * been recycled.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF file stretched over the view; shows the default bitmap while it has none.
 */
public class MyGifView extends View {
	private Movie movie;
	private long movieStart;
	private Bitmap defaultBitmap;

	public MyGifView(Context context) {
		super(context);
		init();
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie cannot draw on a hardware canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifPath(String path) {
		movie = Movie.decodeFile(path);
		movieStart = 0;
		invalidate();
	}

	public void setDefaultBtmp(Bitmap bitmap) {
		defaultBitmap = bitmap;
		invalidate();
	}

	public void reset() {
		movie = null;
		movieStart = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A file that could not be decoded leaves movie null, and a movie with no size cannot be
		// scaled, so both fall back to the bitmap.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
				canvas.drawBitmap(defaultBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Zero means not started; the first drawn frame sets the clock.
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// A zero duration would make the modulo below divide by zero, so one second is used
		// instead.
		if (duration <= 0) {
			duration = 1000;
		}
		// For example, 2,500 ms after start with a 1,000 ms duration gives frame time 500.
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Schedules the next draw, so the view keeps redrawing while a movie is shown.
		invalidate();
	}
}
