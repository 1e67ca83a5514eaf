/*
 * Handles the follow button on a fans list row. A logged-out user is sent to LoginActivity with
 * request code 20 and a toast, unless the top activity is already the login dialog. For a
 * logged-in user, the row position and follow status are stored on the activity, and then
 * CancelDialogActivity opens with request code 1 and the status as the nowfollowstatus extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class FansFollowClickListener implements View.OnClickListener {
    final FansActivity.FansAdapter holder;
    final int position;
    final String status;

    FansFollowClickListener(FansActivity.FansAdapter fansAdapter, int position, String status) {
        this.holder = fansAdapter;
        this.position = position;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            // This check stops a second login screen from opening on top of the login dialog. In
            // that case the click is ignored without a toast.
            if (!CommonUtils.isEqual(this.holder.activity.getTopActivityName(this.holder.activity), ".LoginDialogActivity")) {
                this.holder.activity.startActivityForResult(new Intent(this.holder.activity, LoginActivity.class), 20);
                Toast.makeText(this.holder.activity, this.holder.activity.getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        // Both values stay on the activity after the dialog is started, so they are still there
        // when its result returns.
        this.holder.activity.clickedPosition = this.position;
        this.holder.activity.followState = this.status;
        Intent intent = new Intent(this.holder.activity, CancelDialogActivity.class);
        intent.putExtra("nowfollowstatus", this.status);
        this.holder.activity.startActivityForResult(intent, 1);
    }
}
