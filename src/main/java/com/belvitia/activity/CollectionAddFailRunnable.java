/*
 * Posted to the UI thread when the MY_COLLECTION insert fails. It shows the add_shelf_fail toast
 * only if the saver was created with showToast set.
 */
package com.belvitia.activity;

import com.belvitia.utils.ToastUtils;

class CollectionAddFailRunnable implements Runnable {
    final BaseActivityCollectionSaver saver;

    CollectionAddFailRunnable(BaseActivityCollectionSaver baseActivityCollectionSaver) {
        this.saver = baseActivityCollectionSaver;
    }

    @Override
    public void run() {
        if (this.saver.showToast) {
            ToastUtils.showShort(this.saver.activity, this.saver.activity.getString(R.string.add_shelf_fail));
        }
    }
}
