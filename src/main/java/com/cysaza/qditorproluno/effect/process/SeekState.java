/*
 * Tracks one seek request for its owning VideoGrabber: beginSeek stores the target and marks a
 * seek in progress, completeSeek marks it done, and reset returns to idle. Only beginSeek and
 * completeSeek change the flags under the object's lock; the getters and reset read or write the
 * fields without it.
 */
package com.cysaza.qditorproluno.effect.process;

class SeekState
{
    private boolean completed;
    private boolean idle;
    final VideoGrabber owner;
    private boolean seeking;
    private long seekTarget;
    public int index;

    SeekState(final VideoGrabber owner) {
        this.owner = owner;
        this.seeking = false;
        this.completed = false;
        this.idle = true;
        this.seekTarget = 0L;
        this.index = 0;
    }

    public void beginSeek(final long seekTarget) {
        synchronized (this) {
            this.seeking = true;
            this.completed = false;
            this.idle = false;
            this.seekTarget = seekTarget;
        }
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    public boolean isComplete() {
        // True only after completeSeek and before the next beginSeek or reset, since both of those
        // clear completed.
        return this.completed && !this.idle;
    }

    public long getSeekTarget() {
        return this.seekTarget;
    }

    public void completeSeek() {
        synchronized (this) {
            this.seeking = false;
            this.completed = true;
            this.idle = false;
        }
    }

    public void reset() {
        this.seeking = false;
        this.completed = false;
        this.idle = true;
    }
}
