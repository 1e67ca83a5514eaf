/*
 * Toggles following of one recommended user in the recommendation list. With no logged-in uid, it
 * only opens the login screen for request code 20, and adds a toast when the user was already
 * followed. Otherwise it shows a toast, calls the fragment's toggleFollow with the user id, the
 * current state and position -1, then flips isfollow and redraws the adapter.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class FollowToggleListener implements View.OnClickListener {
	final CommunityFragment.RecommendUserAdapter adapter;
	final RecommendUserBean user;

	FollowToggleListener(CommunityFragment.RecommendUserAdapter adapter, RecommendUserBean user) {
		this.adapter = adapter;
		this.user = user;
	}

	public void onClick(View view) {
		// A null isfollow, or any value other than "1", counts as not followed and takes the
		// follow branch further down.
		if (this.user.isfollow != null && this.user.isfollow.equals("1")) {
			if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
				Intent intent = new Intent(this.adapter.fragment.getActivity(),
						LoginActivity.class);
				this.adapter.fragment.startActivityForResult(intent, 20);
				Toast.makeText(this.adapter.fragment.getActivity(),
						this.adapter.fragment.getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.adapter.fragment.getActivity(),
						R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
				// The old state "1" is passed; once toggleFollow returns, the bean is set to "0"
				// so the list redraws as unfollowed.
				this.adapter.fragment.toggleFollow(this.user.id, "1", -1);
				this.user.isfollow = "0";
				this.adapter.notifyDataSetChanged();
			}
		} else if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			Intent intent = new Intent(this.adapter.fragment.getActivity(),
					LoginActivity.class);
			this.adapter.fragment.startActivityForResult(intent, 20);
		} else {
			Toast.makeText(this.adapter.fragment.getActivity(),
					R.string.user_add_follow, Toast.LENGTH_SHORT).show();
			this.adapter.fragment.toggleFollow(this.user.id, "0", -1);
			this.user.isfollow = "1";
			this.adapter.notifyDataSetChanged();
		}
	}
}
