/*
 * History entry that adds a third clip and two indices to TwoClipEntry. UndoHistory.pushTriple
 * fills them with a track index and a clip index.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class ThreeClipEntry extends TwoClipEntry {
    EffectClip thirdClip = null;
    /**
     * -1 means no index has been set.
     */
    public int firstIndex = -1;
    public int secondIndex = -1;

    @Override // com.cysaza.qditorproluno.manager.TwoClipEntry, com.cysaza.qditorproluno.manager.HistoryEntry
    public void release() {
        super.release();
        if (this.thirdClip != null) {
            RenderUtil.releaseEffect(this.thirdClip);
            this.thirdClip = null;
        }
    }

    @Override // com.cysaza.qditorproluno.manager.TwoClipEntry
    public EffectClip getClip() {
        // Overrides the base class's null so that callers get the third clip.
        return this.thirdClip;
    }
}
