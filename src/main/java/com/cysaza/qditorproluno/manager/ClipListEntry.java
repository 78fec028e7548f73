/*
 * Undo-history entry that holds a list of effect clips. Releasing it frees each clip through
 * RenderUtil and then empties the list.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

import java.util.ArrayList;

public class ClipListEntry extends HistoryEntry {
    public ArrayList clips = null;

    @Override // com.cysaza.qditorproluno.manager.HistoryEntry
    public void release() {
        if (this.clips != null) {
            for (int i = 0; i < this.clips.size(); i++) {
                // Elements are cast without a check, so the list must hold only EffectClip
                // objects.
                EffectClip clip = (EffectClip) this.clips.get(i);
                RenderUtil.releaseEffect(clip);
            }
            this.clips.clear();
        }
    }
}
