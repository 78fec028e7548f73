package com.cysaza.qditorproluno.effect.clip;

import android.graphics.RectF;

import java.util.ArrayList;

import com.cysaza.qditorproluno.audio.RenderUtil;

/**
 * Lays a label out character by character for the per-character animations: one TextRun per
 * character, one TextLine per line and one ItemGroup per word. Positions are in design pixels,
 * relative to the top-left corner of boundingRect.
 */
public class TextLayout 
{
	public ArrayList<TextRun> runs = new ArrayList<TextRun>();
	public ArrayList<TextLine> lines = new ArrayList<TextLine>();
	public ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();
	public RectF boundingRect = new RectF(0, 0, 0, 0);	// size of the whole laid-out text
	public int width = 0;						// RenderUtil.designWidth at layout time
	public int height = 0;						// RenderUtil.designHeight at layout time

	// arguments of the last layout, kept so setTime can lay the text out again
	private String text;
	private byte align;
	private byte mode;
	private String fontFamily;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private boolean underline;

	/**
	 * Lines split as in RenderUtil.drawAlignedText: "/:" stands for "&" and a literal "/n" ends a
	 * line. align is 0 left, 2 right, otherwise centre.
	 */
	public void layoutText(String text, byte align, byte mode, String fontFamily, int fontSize,
						   boolean bold, boolean italic, boolean underline)
	{
		clear();
		this.text = text;
		this.align = align;
		this.mode = mode;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		width = RenderUtil.designWidth;
		height = RenderUtil.designHeight;

		// every run has the same ascent and height, so one measure serves all lines
		float[] metrics = new float[5];
		RenderUtil.measureChar(mode, ' ', '\0', fontFamily, fontSize, bold, italic, underline, metrics, null, true);

		String[] parts = text.replace("/:", "&").split("/n");
		float top = 0;
		float maxWidth = 0;
		int charIndex = 0;
		for (int l = 0; l < parts.length; l++)
		{
			TextLine line = new TextLine();
			line.align = align;
			line.startIndex = runs.size();
			line.lineY = top;
			line.lineOffsetY = metrics[0];		// baseline below the top of the line
			line.lineHeight = (int) Math.ceil(metrics[4]);

			float x = 0;
			TextRun prev = null;
			ItemGroup group = null;
			for (int i = 0; i < parts[l].length(); i++)
			{
				char ch = parts[l].charAt(i);
				TextRun run = new TextRun();
				run.index = runs.size();
				run.ch = ch;
				run.charIndex = charIndex + i;
				run.lineIndex = l;
				run.layout(mode, fontFamily, fontSize, bold, italic, underline, '\0', prev);
				run.bounds.offsetTo(x, 0);
				x += run.advance;
				runs.add(run);
				prev = run;

				// a space ends a word; a CJK character is a word of its own
				if (ch == ' ' || ch >= 0x2e80)
					group = null;
				if (ch != ' ')
				{
					if (group == null)
					{
						group = new ItemGroup();
						group.lineIndex = l;
						group.start = run.index;
						groups.add(group);
					}
					group.count++;
				}
				if (ch >= 0x2e80)
					group = null;
			}
			line.endIndex = runs.size() - 1;
			line.lineWidth = (int) Math.ceil(x);
			line.lineBounds.set(0, top, x, top + metrics[4]);
			lines.add(line);

			charIndex += parts[l].length() + 2;
			top += metrics[4];
			if (x > maxWidth)
				maxWidth = x;
		}

		// align each line inside the widest one
		for (int l = 0; l < lines.size(); l++)
		{
			TextLine line = lines.get(l);
			float space = maxWidth - line.lineBounds.width();
			line.lineOffsetX = align == 0 ? 0 : (align == 2 ? space : space / 2);
			line.lineBounds.offset(line.lineOffsetX, 0);
		}
		boundingRect.set(0, 0, maxWidth, top);
	}

	public void clear()
	{
		runs.clear();
		lines.clear();
		groups.clear();
		boundingRect.set(0, 0, 0, 0);
		text = null;
	}

	/**
	 * x of the line's origin from the left of boundingRect.
	 */
	public float lineOffsetX(TextLine line)
	{
		return line.lineX + line.lineOffsetX;
	}

	/**
	 * y of the line's baseline from the top of boundingRect.
	 */
	public float lineOffsetY(TextLine line)
	{
		return line.lineY + line.lineOffsetY;
	}

	/**
	 * The band of the frame that holds the text: the frame's full width and the text's height
	 * with 7 px above and below, as the band of RenderUtil.drawTextLayout.
	 */
	public RectF transformRect(RectF frame)
	{
		return new RectF(frame.left, frame.top, frame.right, frame.top + boundingRect.height() + 14);
	}

	/**
	 * Scales the layout by the given factor (new font size over old) by laying the text out
	 * again at the scaled size.
	 */
	public void setTime(double scale)
	{
		if (text != null)
			layoutText(text, align, mode, fontFamily, (int) Math.round(fontSize * scale), bold, italic, underline);
	}
}
