package com.cysaza.qditorproluno.ui.views;

import com.cysaza.qditorproluno.effect.clip.EffectClip;

/**
 * Callbacks for each edit made to an EffectClip on the timeline: selecting, moving, resizing,
 * deleting, duplicating, splitting and other changes.
 */
public interface ClipListener {

    void onClipSelected(EffectClip clip);

    void onClipMoved(EffectClip clip);

    void onClipResized(EffectClip clip);

    void onClipDeleted(EffectClip clip);

    void onClipDuplicated(EffectClip clip);

    void onClipSplit(EffectClip clip);

    void onClipChanged(EffectClip clip);

}
