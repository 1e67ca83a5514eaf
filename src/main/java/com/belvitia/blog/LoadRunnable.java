/*
 * Runnable whose run calls loadCollections on the CollectionFragment it was built with.
 */
package com.belvitia.blog;

class LoadRunnable implements Runnable{
    final CollectionFragment owner;

    LoadRunnable(CollectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadCollections();
    }
}
