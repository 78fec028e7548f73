/*
 * Defines a clip that renders nothing: drawFrame leaves the target untouched and returns 0, while
 * the lifecycle methods defer to ImageClip and its ancestors.
 */
package com.cysaza.qditorproluno.effect.clip;

import com.cysaza.qditorproluno.data.FrameCache;

public class BlankClip extends ImageClip {
    public BlankClip() {
        super(0L, 0L, 41, 0);
    }

    public BlankClip(long startTime, long endTime, int effectType) {
        super(startTime, endTime, 41, effectType);
    }

    @Override
    public int drawFrame(FrameCache target, long time) {
        return 0;
    }

    @Override
    public void loadThumbnail() {
        super.loadThumbnail();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public long start() {
        if (!this.active) super.start();

        return 0L;
    }

    @Override
    public void stop() {
        super.stop();
        // The link is dropped only after the parent stop runs, so a stopped or recycled blank clip
        // holds no linked reference.
        this.linked = null;
    }

    public void recycle() {
        this.clear();
        this.stop();
    }
}
