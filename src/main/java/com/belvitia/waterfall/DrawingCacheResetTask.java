/*
 * Turns off the scroll-time drawing cache on the list; the cachingStarted flag makes a repeated
 * run do nothing.
 */
package com.belvitia.waterfall;

class DrawingCacheResetTask implements Runnable {
    final PLA_AbsListView listView;

    DrawingCacheResetTask(PLA_AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        if (this.listView.cachingStarted) {
            this.listView.cachingStarted = false;
            this.listView.setChildrenDrawnWithCacheEnabled(false);
            // Child caches are released only when bit 2 of the persistent drawing cache flags is
            // clear.
            if ((this.listView.getPersistentDrawingCache() & 2) == 0) {
                this.listView.setChildrenDrawingCacheEnabled(false);
            }
            if (!this.listView.isAlwaysDrawnWithCacheEnabled()) {
                this.listView.invalidate();
            }
        }
    }
}
