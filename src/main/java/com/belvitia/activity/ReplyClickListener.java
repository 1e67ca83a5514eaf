/*
 * Reply button handler with the same logic as ReplyClickAltListener: without a login it starts
 * LoginActivity under request code 20 and shows a hint, otherwise ReplyActivity under code 21.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;

class ReplyClickListener implements View.OnClickListener {
    final WallpaperDetailActivity activity;

    final String discussId;

    ReplyClickListener(WallpaperDetailActivity activity, String discussId) {
        this.activity = activity;
        this.discussId = discussId;
    }

    @Override
    public void onClick(View v) {
        // A null or empty uid both count as logged out here.
        if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(loginIntent, 20);
            Toast.makeText(activity, activity.getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, ReplyActivity.class);
            intent.putExtra("id", discussId);

            // The author comes from hotAdapter when inHotList is true, else from mainAdapter, at
            // selectedPosition; ReplyMoreButtonListener writes both fields before the popup
            // appears.
            if (activity.inHotList) {
                intent.putExtra("userid", activity.hotAdapter.getItem(activity.selectedPosition).userid);
                intent.putExtra("screenname", activity.hotAdapter.getItem(activity.selectedPosition).screenname);
            } else {
                intent.putExtra("userid", activity.mainAdapter.getItem(activity.selectedPosition).userid);
                intent.putExtra("screenname", activity.mainAdapter.getItem(activity.selectedPosition).screenname);
            }

            activity.startActivityForResult(intent, 21);
        }
    }

}
