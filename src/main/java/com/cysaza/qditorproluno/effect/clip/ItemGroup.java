package com.cysaza.qditorproluno.effect.clip;

/**
 * A run of characters of one text line that moves as one piece: a word, or a single CJK
 * character.
 */
public class ItemGroup
{
	public int lineIndex = -1;					// index of the text line of the group
	public int start = 0;						// index of the first run in TextLayout.runs
	public int count = 0;						// number of runs in the group
}
