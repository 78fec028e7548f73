package com.cysaza.qditorproluno.effect.clip;

/**
 * Transition clip of type 31 on track 1 ("transclip"). effectType is the transition that the
 * renderer blends the two neighbouring clips with; the thumbnail is the sourcePath image.
 */
public class RotateEffect extends BaseTitleOpeningClip
{
	public RotateEffect()
	{
		super(0, 0, 31, 0);
	}

	public RotateEffect(long startTime, long duration, int effectType)
	{
		super(startTime, duration, 31, effectType);
	}

	public void recycle()
	{
		clear();
		stop();
	}
}
