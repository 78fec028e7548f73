/*
 * Runnable posted by DeleteDragListener that shows the owning activity's toolbar again when it
 * runs.
 */
package com.cysaza.qditorproluno.ui.activities;

class DelayedRestoreTask implements Runnable {
    final DeleteDragListener owner;

    DelayedRestoreTask(DeleteDragListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showToolbar();
    }
}
