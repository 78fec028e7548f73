/*
 * History entry that adds a list of ClipPair objects to the two clips of TwoClipEntry.
 * UndoHistory.newMultiEntry creates it with an empty list, and the caller fills the list through
 * addPair.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

import java.util.ArrayList;

public class MultiClipEntry extends TwoClipEntry {
    public int trackIndex = 1;
    public ArrayList pairs = null;

    @Override // com.cysaza.qditorproluno.manager.TwoClipEntry, com.cysaza.qditorproluno.manager.HistoryEntry
    public void release() {
        // The two base clips are released first, then each non-null clip of every pair, and
        // finally the list is emptied.
        super.release();
        if (this.pairs != null) {
            for (int i = 0; i < this.pairs.size(); i++) {
                ClipPair pair = (ClipPair) this.pairs.get(i);
                if (pair.first != null) {
                    RenderUtil.releaseEffect(pair.first);
                }
                if (pair.second != null) {
                    RenderUtil.releaseEffect(pair.second);
                }
            }
            this.pairs.clear();
        }
    }

    public void addPair(EffectClip a, EffectClip b) {
        // pairs starts as null, so addPair works only after a list is assigned, as newMultiEntry
        // does.
        this.pairs.add(new ClipPair(a, b));
    }
}
