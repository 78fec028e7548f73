package com.cysaza.qditorproluno.effect.clip;

import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.cysaza.qditorproluno.audio.RenderUtil;

/**
 * One laid-out character with its format and cached glyph metrics.
 */
public class TextRun 
{
	public int index = -1;						// run index

	public char ch;								// character stored here
	public String fontFamily;					// font family of the run
	public int fontSize = 0;					// font size
	public boolean bold = false;				// bold style
	public boolean italic = false;				// italization style
	public boolean underline = false;			// underline style
	
	public int charIndex = -1;					// index of character in source text
	public int lineIndex = -1;					// index of text line this run belongs to
	
	public float offsetX = 0;					// offset on line
	public float offsetY = 0;					// offset on line
	public float advance = 0;					// width of character
	public RectF bounds = new RectF(0, 0, 0, 0);	// bounding box of character
	public Path	outline = new Path();			// character outline
	
	public void layout(byte mode, String fontFamily, int fontSize, boolean bold, boolean italic, boolean underline, 
					   char pc, TextRun pr)
	{
		// format run information
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		
		// use the previous character for kerning if it has the same format
		pc = pr != null && TextUtils.equals(this.fontFamily, pr.fontFamily) && this.fontSize == pr.fontSize && this.bold == pr.bold && 
		   this.italic == pr.italic && this.underline == pr.underline ? pr.ch : 0;
		   
		// pc is now the previous character only when every format field matches, and otherwise 0.
		// Font families are compared by value, so equal strings held in distinct objects count
		// as the same.
		float[] vals = new float[5];
		RenderUtil.measureChar(mode, ch, pc, fontFamily, fontSize, bold, italic, underline, vals, outline, true);
		
		// measureChar gives (ascent, descent, 0, advanceX, height); cache left, top, advanceX
		offsetX = vals[2];
		offsetY = -vals[0];
		advance = vals[3];		
		// Bounds start at the origin; the glyph's left and top are kept separately in offsetX and
		// offsetY.
		this.bounds.set(0, 0, vals[3], vals[4]);
	}
}
