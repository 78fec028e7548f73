/*
 * When run, smoothly scrolls the layout's horizontal scroll view to the stored x position, with y
 * at 0.
 */
package com.cysaza.qditorproluno.ui.views;

class ScrollRunnable implements Runnable {
    final ImageListLayout layout;
    private final int position;

    ScrollRunnable(ImageListLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void run() {
        layout.hScrollView.smoothScrollTo(position, 0);
    }
}
