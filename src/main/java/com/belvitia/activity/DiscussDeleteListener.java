/*
 * Delete-menu listener: it dismisses the dialog, records the position as MyDiscussActivity's
 * selectedPosition, then reads the discussion at that position from the activity's adapter and
 * passes it to deleteDiscuss.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.bean.MyDiscussBean;

class DiscussDeleteListener implements DialogInterface.OnClickListener {
    final MyDiscussActivity.DiscussLongClickListener menu;
    final int position;

    DiscussDeleteListener(MyDiscussActivity.DiscussLongClickListener menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Set first, so selectedPosition already holds this row when deleteDiscuss runs.
        menu.activity.selectedPosition = position;
        MyDiscussBean discuss = (MyDiscussBean) menu.activity.adapter.getItem(position);
        menu.activity.deleteDiscuss(discuss);
    }
}
