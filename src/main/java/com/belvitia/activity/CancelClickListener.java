/*
 * Dialog button listener that only dismisses its dialog; the long-click menu it stores is never
 * read by onClick.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MyDiscussActivity.DiscussLongClickListener menu;

    CancelClickListener(MyDiscussActivity.DiscussLongClickListener menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
