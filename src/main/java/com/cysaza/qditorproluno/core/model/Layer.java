/*
 * Pairs an effect with bounds; release hands the effect to RenderUtil.releaseEffect and nulls
 * bounds, leaving effect set.
 */
package com.cysaza.qditorproluno.core.model;

import android.graphics.Rect;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class Layer {

	public EffectClip effect = null;
	public Rect bounds = null;

	public Layer() {
		bounds = new Rect();
	}

	public void release() {
		RenderUtil.releaseEffect(effect);
		bounds = null;
	}
}
