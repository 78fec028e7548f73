/*
 * Callback interface that reports a general change, or a change to one given effect clip.
 */
package com.cysaza.qditorproluno.ui.views;

import com.cysaza.qditorproluno.effect.clip.EffectClip;

public interface ClipCallback {

    public abstract void onChanged();

    public abstract void onClipChanged(EffectClip clip);

}
