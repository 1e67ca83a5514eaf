/*
 * Runnable whose run calls loadCollections on the BookShelfCollectionFragment passed to its
 * constructor.
 */
package com.belvitia.blog;

class ReloadRunnable implements Runnable{
    final BookShelfCollectionFragment owner;

    ReloadRunnable(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadCollections();
    }
}
