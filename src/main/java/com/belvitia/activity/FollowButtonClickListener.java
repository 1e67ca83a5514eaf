/*
 * Handles the follow button on one fans row. A signed-out user gets a toast and the login screen,
 * opened with request code 20. A signed-in user gets the confirm dialog, opened with request code
 * 1, after the row position and follow status are saved on the activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class FollowButtonClickListener implements View.OnClickListener {
    final RingFansActivity.FansAdapter owner;
    final int position;
    final String status;

    FollowButtonClickListener(RingFansActivity.FansAdapter fansAdapter, int idx, String followStatus) {
        owner = fansAdapter;
        position = idx;
        status = followStatus;
    }

    @Override
    public void onClick(View v) {
        // An empty uid counts as signed out.
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            // If the top activity already matches .LoginDialogActivity, nothing is launched, so a
            // second tap does not open another login screen.
            if (!CommonUtils.isSameActivity(owner.activity.getTopActivityName(owner.activity), ".LoginDialogActivity")) {
                owner.activity.startActivityForResult(new Intent(owner.activity, LoginActivity.class), 20);
                Toast.makeText(owner.activity, owner.activity.getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        // These fields are set before the dialog starts, so they already hold this row's values
        // when the dialog returns.
        owner.activity.clickedPosition = this.position;
        owner.activity.followState = this.status;
        Intent cancelIntent = new Intent(owner.activity, CancelDialogActivity.class);
        cancelIntent.putExtra("nowfollowstatus", this.status);
        owner.activity.startActivityForResult(cancelIntent, 1);
    }
}
