/*
 * Runnable whose each run reloads the history by calling the owning HistoryFragment's loadHistory.
 */
package com.belvitia.blog;

class RefreshRunnable implements Runnable {
    final HistoryFragment owner;

    RefreshRunnable(HistoryFragment historyFragment) {
        this.owner=historyFragment;
    }

    @Override
    public void run() {
        owner.loadHistory();
    }
}
