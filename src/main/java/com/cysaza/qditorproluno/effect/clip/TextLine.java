package com.cysaza.qditorproluno.effect.clip;

import android.graphics.RectF;

import com.cysaza.qditorproluno.audio.RenderUtil;

/**
 * One line of a text layout: its character range, size and alignment offsets.
 */
public class TextLine 
{
	public int startIndex = -1;					// index of starting character
	public int startOffset = 0;					// start offset
	public int endIndex = -1;					// index of ending character
	public int lineWidth = 0;					// usable width for rendering
	public int lineHeight = 0;					// line height 						
	public float lineX = 0;						// x rendering offset
	public float lineY = 0;						// y rendering offset
	public float lineOffsetX = 0;				// x offset required for alignment
	public float lineOffsetY = 0;				// y offset required for alignment 
	public byte align = 1;						// horizontal alignment
	public RectF lineBounds = new RectF(0, 0, 0, 0);
									
	/**
	 * Line height equals the font size, with no extra leading added.
	 */
	public void layout(byte mode, String fontFamily, int fontSize, boolean bold, boolean italic, boolean underline)
	{
		// set font height
		lineHeight = fontSize;

		// measure glyph metrics for the line's font
		RenderUtil.measureChar(mode, '\0', '\0', fontFamily, fontSize, bold, italic, underline, new float[5], null, true);
	}
}
