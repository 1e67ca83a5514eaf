/*
 * Long-press handler for a discussion row that shows a confirm dialog titled with the app name.
 * The positive button gets this listener through DeleteConfirmListener, which reads its adapter
 * and position to delete the row; the negative button only dismisses.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

class DiscussLongClickListener implements View.OnLongClickListener {

    final MyDiscussActivity.DiscussAdapter adapter;
    final int position;

    DiscussLongClickListener(MyDiscussActivity.DiscussAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder customBuilder =
                new AlertDialog.Builder(adapter.activity);
        customBuilder.setTitle(adapter.activity.getString(R.string.app_name));
        customBuilder.setMessage(adapter.activity.getString(R.string.delete_discuss_notif));
        customBuilder.setPositiveButton(adapter.activity.getString(R.string.bookrack_sure),
                new DeleteConfirmListener(this));
        customBuilder.setNegativeButton(adapter.activity.getString(R.string.cancle),
                new DismissClickListener(this));
        customBuilder.show();
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }

}
