/*
 * Click handler that starts a reply in a circle thread: a user with no uid is sent to
 * LoginActivity with a toast, otherwise ReplyActivity opens with the post id and the user of the
 * reply chosen in the more menu.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;

class CircleDetailReplyClickAltListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final String circleId;

	CircleDetailReplyClickAltListener(CircleDetailActivity activity, String circleId) {
		this.activity = activity;
		this.circleId = circleId;
	}

	@Override
	public void onClick(View view) {
		// A null or empty uid counts as logged out; request code 20 marks the login result.
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 20);
			Toast.makeText(activity, activity.getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
		} else {
			Intent reply = new Intent(activity, ReplyActivity.class);
			reply.putExtra("id", circleId);
			// inHotList and selectedPosition are set by CircleDetailMoreClickListener when a
			// reply's menu opens; they pick the adapter and row whose user is addressed.
			if (activity.inHotList) {
				reply.putExtra("userid", activity.hotAdapter.getItem(activity.selectedPosition).userid);
				reply.putExtra("screenname", activity.hotAdapter.getItem(activity.selectedPosition).screenname);
			} else {
				reply.putExtra("userid", activity.normalAdapter.getItem(activity.selectedPosition).userid);
				reply.putExtra("screenname", activity.normalAdapter.getItem(activity.selectedPosition).screenname);
			}
			// Request code 21 keeps the reply result apart from the login result (20).
			activity.startActivityForResult(reply, 21);
		}
	}
}
