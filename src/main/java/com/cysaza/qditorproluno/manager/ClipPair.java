/*
 * Plain holder for two effect clips kept together in a MultiClipEntry; either one may be null.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class ClipPair {
    public EffectClip first;
    public EffectClip second;

    public ClipPair(EffectClip a, EffectClip b) {
        this.first = a;
        this.second = b;
    }
}
