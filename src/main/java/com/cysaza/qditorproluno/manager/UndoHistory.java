/*
 * Bounded undo stack of HistoryEntry records. push adds to the end and evicts and releases the
 * oldest entries beyond ten, peek and pop work on the newest entry, and clear releases every
 * entry. pushPair and pushTriple build and push entries, while newMultiEntry only builds one.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.effect.clip.EffectClip;

import java.util.ArrayList;

public class UndoHistory {
    public ArrayList entries = new ArrayList();

    public void clear() {
        if (this.entries != null) {
            int n = this.entries.size();
            for (int i = 0; i < n; i++) {
                HistoryEntry entry = (HistoryEntry) this.entries.get(i);
                entry.release();
            }
            this.entries.clear();
        }
    }

    public void pushPair(EffectClip a, EffectClip b, int kind) {
        TwoClipEntry entry = new TwoClipEntry();
        entry.firstClip = a;
        entry.secondClip = b;
        entry.kind = kind;
        push(entry);
    }

    public void pushTriple(EffectClip a, EffectClip b, EffectClip c, int kind, int trackIndex, int clipIndex) {
        ThreeClipEntry entry = new ThreeClipEntry();
        entry.firstClip = a;
        entry.secondClip = b;
        entry.kind = kind;
        entry.firstIndex = trackIndex;
        entry.secondIndex = clipIndex;
        entry.thirdClip = c;
        push(entry);
    }

    public void push(HistoryEntry entry) {
        // Keep at most ten entries, releasing the oldest ones
        for (int count = this.entries.size(); count > 9; count--) {
            HistoryEntry old = (HistoryEntry) this.entries.get(0);
            old.release();
            this.entries.remove(0);
        }
        this.entries.add(entry);
    }

    public HistoryEntry peek() {
        // Throws IndexOutOfBoundsException when the list is empty, so check isEmpty first.
        return (HistoryEntry) this.entries.get(this.entries.size() - 1);
    }

    public MultiClipEntry newMultiEntry(EffectClip a, EffectClip b, int trackIndex) {
        MultiClipEntry entry = new MultiClipEntry();
        entry.trackIndex = trackIndex;
        entry.firstClip = a;
        entry.secondClip = b;
        // The entry is returned without being pushed; pushing it is up to the caller.
        entry.kind = 7;
        entry.pairs = new ArrayList();
        return entry;
    }

    public void pop() {
        // The entry is removed without release, so its clips are not freed here.
        this.entries.remove(this.entries.size() - 1);
    }

    public boolean isEmpty() {
        return this.entries.size() == 0;
    }
}
