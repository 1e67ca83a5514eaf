/*
 * Positive button of the delete prompt: it dismisses the dialog, takes the discussion at the
 * long-clicked position from the owning MyDiscussActivity's adapter and asks that activity to
 * delete it.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.bean.MyDiscussBean;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DiscussLongClickListener listener;

    DeleteConfirmListener(DiscussLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MyDiscussBean discuss =
                (MyDiscussBean) listener.adapter.activity.adapter.getItem(listener.position);
        listener.adapter.activity.deleteDiscuss(discuss);
    }

}
