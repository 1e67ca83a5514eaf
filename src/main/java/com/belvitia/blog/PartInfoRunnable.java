/*
 * Runnable that closes a MiguDialog and then hands the part at the captured position in the
 * owner's partAdapter to onPartSelected.
 */
package com.belvitia.blog;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.view.MiguDialog;

class PartInfoRunnable implements Runnable{
    final MiguDialog dialog;
    final int position;
    final BookPartFragment.PartItemClickListener loader;

    PartInfoRunnable(BookPartFragment.PartItemClickListener loader, MiguDialog dialog, int position){
        this.loader = loader;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void run() {
        dialog.dismiss();
        // The item is cast to PartInfoBean, so the adapter entry at position must be one or a
        // ClassCastException is thrown.
        loader.owner.onPartSelected((PartInfoBean)loader.owner.partAdapter.getItem(position));
    }
}
