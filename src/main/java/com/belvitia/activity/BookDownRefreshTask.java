/*
 * Runnable that reloads the click information on the owning BookDownActivity each time it runs.
 */
package com.belvitia.activity;

class BookDownRefreshTask implements Runnable {
    final BookDownActivity activity;

    BookDownRefreshTask(BookDownActivity bookDownActivity) {
        this.activity = bookDownActivity;
    }

    @Override
    public void run() {
        this.activity.loadClicksInfo();
    }
}
