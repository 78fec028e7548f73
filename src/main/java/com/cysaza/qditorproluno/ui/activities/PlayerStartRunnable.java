/*
 * When run, starts the player activity's sound animation; it holds no other state.
 */
package com.cysaza.qditorproluno.ui.activities;

class PlayerStartRunnable implements Runnable {
    PlayerStartRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.soundAnimation.start();
    }

    final PlayerActivity activity;
}
