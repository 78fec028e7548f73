/*
 * History entry holding two clips. release frees each clip and then sets it to null, so a second
 * release does nothing. getClip returns null here, and ThreeClipEntry overrides it.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class TwoClipEntry extends HistoryEntry {
    public EffectClip firstClip = null;
    public EffectClip secondClip = null;

    @Override // com.cysaza.qditorproluno.manager.HistoryEntry
    public void release() {
        if (this.firstClip != null) {
            RenderUtil.releaseEffect(this.firstClip);
            this.firstClip = null;
        }
        if (this.secondClip != null) {
            RenderUtil.releaseEffect(this.secondClip);
            this.secondClip = null;
        }
    }

    public EffectClip getClip() {
        // Entries without a distinct extra clip report none.
        return null;
    }
}
