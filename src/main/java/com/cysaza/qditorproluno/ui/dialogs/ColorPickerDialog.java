/*
 * Shows a color picker that keeps the chosen color as an HSV triple and reports it through
 * ColorPickerListener. Touch listeners on the hue strip and the saturation/brightness pad write
 * into that triple through the package-private setters. They then call the cursor update methods
 * and refresh newColorView, while oldColorView keeps the starting color. Cursor placement needs
 * measured view sizes, so it first runs from ColorLayoutListener after layout. The OK, cancel,
 * no-color, close and complete buttons all end by cancelling the dialog, and only close skips the
 * listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.ui.widgets.ColorPad;
import com.cysaza.qditorproluno.ui.widgets.ColorView;

public class ColorPickerDialog extends BaseDialog implements View.OnClickListener {

	View hueView;
	ColorView newColorView;
	ColorPickerListener listener;
	private ViewGroup container;
	/**
	 * Hue in degrees [0, 360), then saturation and brightness in [0, 1], as Color.colorToHSV and
	 * HSVToColor use them; the single holder of the current color.
	 */
	private float[] hsv;
	private ImageView hueCursor;
	private Button okButton;
	private Button cancelButton;
	private Button noColorButton;
	private ImageButton finishButton;
	private ImageButton completeButton;
	private ImageView targetView;
	ColorPad satBriPad;
	private ColorView oldColorView;

	public ColorPickerDialog(Context context, int initialColor,
			final ColorPickerListener listener) {
		super(context);
		hsv = new float[3];
		setContentView(Layouts.dialog_colorpicker);
		View view = getWindow().getDecorView();
		this.listener = listener;
		// Fills hsv before satBriPad.setHue(getHue()) below reads it.
		Color.colorToHSV(initialColor, hsv);

		okButton = (Button) findViewById(ViewIds.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(ViewIds.btn_cancel);
		cancelButton.setOnClickListener(this);
		noColorButton = (Button) findViewById(ViewIds.btn_nocolor);
		noColorButton.setOnClickListener(this);

		hueView = findViewById(ViewIds.ambilwarna_viewHue);
		satBriPad = (ColorPad) findViewById(ViewIds.colorpicker_viewSatBri);
		hueCursor = (ImageView) findViewById(ViewIds.ambilwarna_cursor);
		oldColorView = (ColorView) findViewById(ViewIds.colorpicker_warnaLama);
		newColorView = (ColorView) findViewById(ViewIds.colorpicker_warnaBaru);
		targetView = (ImageView) findViewById(ViewIds.colorpicker_target);
		container = (ViewGroup) findViewById(ViewIds.colorpicker_viewContainer);

		satBriPad.setHue(getHue());
		oldColorView.setColor(initialColor);
		newColorView.setColor(initialColor);
		hueView.setOnTouchListener(new ColorHueTouchListener(this));
		satBriPad.setOnTouchListener(new ColorSatBriTouchListener(this));
		// Measured sizes are still zero here, so cursor placement waits for the first global
		// layout.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ColorLayoutListener(this, view));
		initActionButtons();
	}

	final void setHue(float f) {
		hsv[0] = f;
	}

	final void setSaturation(float f) {
		hsv[1] = f;
	}

	final int getColor() {
		return Color.HSVToColor(hsv);
	}

	final void setBrightness(float f) {
		hsv[2] = f;
	}

	final float getHue() {
		return hsv[0];
	}

	private float getSaturation() {
		return hsv[1];
	}

	private float getBrightness() {
		return hsv[2];
	}

	private void initActionButtons() {
		finishButton = (ImageButton) findViewById(ViewIds.btn_finish);
		finishButton.setOnClickListener(new ColorCloseListener(this));
		completeButton = (ImageButton) findViewById(ViewIds.btn_complete);
		completeButton.setOnClickListener(new ColorDoneListener(this));
	}

	protected void updateHueCursor() {
		int measHeight = hueView.getMeasuredHeight();
		float h = getHue();
		// Inverts the touch mapping: with height 300 and hue 90, s=75 and top=225.
		float s = measHeight * h / 360.0F;
		float top = measHeight - s;
		// Hue 0 would put the cursor at the bottom edge; it is drawn at the top instead, where a
		// touch at y=0 also yields hue 0.
		if (top == hueView.getMeasuredHeight())
			top = 0.0F;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hueCursor
				.getLayoutParams();
		// Margins are relative to the container's content area, so the strip's offset is reduced
		// by the container padding and by half the cursor size to center the cursor on it.
		int left = (int) (hueView.getLeft()
				- Math.floor(hueCursor.getMeasuredWidth() / 2) - container
				.getPaddingLeft());
		params.leftMargin = left;

		int top2 = (int) (top + hueView.getTop()
				- Math.floor(hueCursor.getMeasuredHeight() / 2) - container
				.getPaddingTop());
		params.topMargin = top2;
		hueCursor.setLayoutParams(params);
	}

	protected void updateSatBriCursor() {
		// Saturation grows left to right and brightness falls top to bottom: saturation 0.5 on a
		// 200-wide pad gives x=100, and brightness 1 gives y=0.
		float satX = getSaturation() * satBriPad.getMeasuredWidth();
		float briY = (1.0F - getBrightness()) * satBriPad.getMeasuredHeight();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView
				.getLayoutParams();
		int satX2 = (int) (satX + satBriPad.getLeft()
				- Math.floor(targetView.getMeasuredWidth() / 2) - container
				.getPaddingLeft());
		params.leftMargin = satX2;

		int top = (int) (briY + satBriPad.getTop()
				- Math.floor(targetView.getMeasuredHeight() / 2) - container
				.getPaddingTop());
		params.topMargin = top;
		targetView.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (ViewIds.btn_ok == id) {
			// White is remapped to -2 here as well, so -1 stays reserved for the no-color choice.
			if (getColor() == -1)
				listener.onColorSelected(this, -2);
			else
				listener.onColorSelected(this, getColor());
			cancel();
		} else if (ViewIds.btn_cancel == id) {
			listener.onCancel(this);
			cancel();
		} else if (ViewIds.btn_nocolor == id) {
			// The no-color choice reaches the listener as -1.
			listener.onColorSelected(this, -1);
			cancel();
		}
	}
}
