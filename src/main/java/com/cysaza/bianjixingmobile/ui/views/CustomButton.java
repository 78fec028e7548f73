/*
 * Button that draws an icon drawable, and in some layout modes a text label, over the normal
 * Button drawing. Every size is in fifteenths of the button height: the icon is iconSize * height
 * / 15 tall, keeps its intrinsic aspect ratio, and text uses textSize * height / 15. Attributes
 * are read only by the attribute-set constructor. The icon's drawable state follows the button's
 * selected, pressed or focused state. While detached from the window the icon is parked in
 * detachedIcon, so onDraw draws nothing custom in that time.
 */
package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.AttrStyleables;

public class CustomButton extends Button {

	/**
	 * Public fields are read on every onDraw, so changes show on the next redraw.
	 */
	public Drawable icon;
	public String text;

	// Layout mode 0 (and any unknown value): icon is centered, no text.
	// Layout mode 1: icon and text are centered together, text right of
	// the icon.
	// Layout mode 2: icon is placed at iconMarginLeft, text right of it.
	// Layout mode 3: text is centered, icon is placed at iconMarginLeft.
	public int layoutMode;
	/**
	 * Default 9 gives an icon 60% of the button height.
	 */
	public int iconSize;
	public int iconMarginLeft;
	/**
	 * Default 4 gives text 4/15 of the button height.
	 */
	public int textSize;
	public int textColor;
	public int selectedColor;
	public boolean boldText;
	public int iconPadding;

	/**
	 * Holds the icon between detach and the next attach.
	 */
	private Drawable detachedIcon;

	/**
	 * Does not call readAttributes: every field keeps its default of 0, false or null, so nothing
	 * custom is drawn until icon is set.
	 */
	public CustomButton(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachedIcon = icon;
		icon = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores only if no new icon was assigned while detached; a newer icon wins.
		if (icon == null) {
			icon = detachedIcon;
		}
		detachedIcon = null;
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public void readAttributes(AttributeSet attrs) {
		// The indices 0 to 9 below must follow the order of the AttrStyleables.CustomButton array;
		// unset values fall back to customButtonStyle in the theme, then to the literal defaults.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
		        AttrStyleables.CustomButton, R.attr.customButtonStyle, 0);

		icon = ta.getDrawable(0);
		text = ta.getString(1);
		layoutMode = ta.getInteger(2, 0);
		iconSize = ta.getInteger(3, 9);
		textSize = ta.getInteger(4, 4);
		textColor = ta.getColor(5, Color.rgb(0x5C, 0x5C, 0x5C));
		selectedColor = ta.getInteger(6, Color.rgb(0x00, 0x7F, 0xEB));
		boldText = ta.getBoolean(7, false);
		// getDimension returns pixels as a float; the cast truncates, so 12.7 becomes 12.
		iconMarginLeft = (int) ta.getDimension(8, 0);

		iconPadding = (int) ta.getDimension(9, 0);

		ta.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With no icon, the text label is not drawn either, even in the text modes.
		if (icon != null) {
			canvas.save();

			int buttonWidth = getWidth();
			int buttonHeight = getHeight();

			int drawWidth = 0, drawHeight = 0, drawX = 0, drawY = 0;

			Paint paint = new Paint();
			Path textPath = new Path();
			RectF padding = new RectF();

			switch (layoutMode) {
				case 0:
					// Example: height 60 and iconSize 9 give 36; a 48 x 24 icon is then 72 wide;
					// in width 200, drawX is 64 and drawY is 12.
					drawHeight = iconSize * buttonHeight / 15;
					drawWidth = icon.getIntrinsicWidth() * drawHeight
					        / icon.getIntrinsicHeight();
					drawX = (buttonWidth - drawWidth) >> 1;
					drawY = (buttonHeight - drawHeight) >> 1;
					break;
				case 1:
					int textSize = this.textSize * buttonHeight / 15;
					paint.setTextSize(textSize);
					paint.setFakeBoldText(boldText);

					// Empty text leaves the path empty, so the bounds and text width become zero.
					if (text.length() != 0) {
						paint.getTextPath(text, 0, text.length(), 0, 0, textPath);
					}
					textPath.computeBounds(padding, true);

					drawHeight = iconSize * buttonHeight / 15;
					drawWidth = icon.getIntrinsicWidth() * drawHeight
					        / icon.getIntrinsicHeight();

					int gap = (textSize >> 1);

					// Centres icon, gap and text as one block: width 200, icon 36, gap 8 and text
					// 80 give (200 - 124) >> 1 = 38.
					drawX = ((buttonWidth - (drawWidth + gap + (int) padding
					        .width()))) >> 1;

					// When the block does not fit, textSize is zeroed so the gap recomputed below
					// is also 0; the paint keeps its real text size.
					if (drawX <= 0) {
						// Not enough room: drop the gap between icon and text
						gap = 0;
						drawX = (buttonWidth - (drawWidth + gap + (int) padding
						        .width())) >> 1;
						textSize = 0;
					}

					drawY = (buttonHeight - drawHeight) >> 1;

					if (isSelected()) paint.setColor(selectedColor);
					else paint.setColor(textColor);

					gap = (textSize >> 1);
					// padding.top is the path's top relative to a baseline at 0, so it is
					// negative; height 60 and top -12 put the baseline at 36.
					float offsetY = (buttonHeight - padding.top) / 2;

					canvas.drawText(text, drawX + drawWidth + gap, offsetY, paint);
					break;
				case 2:
					textSize = this.textSize * buttonHeight / 15;
					paint.setTextSize(textSize);

					if (text.length() != 0) {
						paint.getTextPath(text, 0, text.length(), 0, 0, textPath);
					}
					textPath.computeBounds(padding, true);

					drawHeight = iconSize * buttonHeight / 15;
					drawWidth = icon.getIntrinsicWidth() * drawHeight
					        / icon.getIntrinsicHeight();

					gap = textSize >> 1;

					// The icon is anchored at the left margin and the text follows it after half a
					// text size.
					drawX = iconMarginLeft;
					drawY = (buttonHeight - drawHeight) >> 1;

					if (isSelected()) paint.setColor(selectedColor);
					else paint.setColor(textColor);

					offsetY = (buttonHeight - padding.top) / 2;

					canvas.drawText(text, (drawX + drawWidth) + gap, offsetY, paint);
					break;
				case 3:
					textSize = this.textSize * buttonHeight / 15;
					paint.setTextSize(textSize);
					paint.setFakeBoldText(boldText);

					if (text.length() != 0) {
						paint.getTextPath(text, 0, text.length(), 0, 0, textPath);
					}
					textPath.computeBounds(padding, true);

					drawHeight = iconSize * buttonHeight / 15;
					drawWidth = icon.getIntrinsicWidth() * drawHeight
					        / icon.getIntrinsicHeight();

					drawX = (buttonWidth - (int) padding.width()) >> 1;
					// drawY serves here as the text baseline, not the icon top, and is raised 2 px
					// more below.
					drawY = (buttonHeight - (int) padding.top) >> 1;
					drawY -= 2;

					if (isSelected()) paint.setColor(selectedColor);
					else paint.setColor(textColor);

					canvas.drawText(text, drawX, drawY, paint);

					// The text is already drawn, so drawX and drawY are reused for the icon
					// position.
					drawX = iconMarginLeft;
					drawY = (buttonHeight - drawHeight) >> 1;

					break;
				default:
					drawHeight = iconSize * buttonHeight / 15;
					drawWidth = icon.getIntrinsicWidth() * drawHeight
					        / icon.getIntrinsicHeight();
					drawX = (buttonWidth - drawWidth) >> 1;
					drawY = (buttonHeight - drawHeight) >> 1;
					break;
			}
			icon.setBounds(drawX, drawY, drawX + drawWidth, drawY + drawHeight);

			// Only one state is set, in the order selected, pressed, focused; a state-list
			// drawable matches only single-state entries.
			if (isSelected()) {
				int[] state = {
					 android.R.attr.state_selected
				};
				icon.setState(state);
			} else if (isPressed()) {
				int[] state = {
					 android.R.attr.state_pressed
				};
				icon.setState(state);
			} else if (isFocused()) {
				int[] state = {
					 android.R.attr.state_focused
				};
				icon.setState(state);
			} else {
				int[] state = {
					 android.R.attr.state_empty
				};
				icon.setState(state);
			}

			icon.draw(canvas);
			canvas.restore();
		}
	}

}
