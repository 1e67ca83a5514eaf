/*
 * Shows the add_shelf_fail toast on the UI thread when SaveBookRunnable's MY_COLLECTION insert
 * returns zero or less.
 */
package com.belvitia.adapter;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class AddShelfFailRunnable implements Runnable {
    final SaveBookRunnable owner;

    AddShelfFailRunnable(SaveBookRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtils.showShort(owner.adapter.context,
                owner.adapter.context.getString(R.string.add_shelf_fail));
    }
}
