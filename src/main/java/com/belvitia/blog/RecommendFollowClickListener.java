/*
 * Toggles following of one recommended user when its button is tapped. Both directions first need
 * a logged-in user; an empty uid starts LoginActivity for result code 20 and shows a toast
 * instead. Otherwise it calls onFollowClick with the state from before the tap, flips isfollow in
 * the bean and redraws the list.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class RecommendFollowClickListener implements OnClickListener {
	private final BlogTabFragment.RecommendUserAdapter adapter;
	private final RecommendUserBean recommendUser;

	RecommendFollowClickListener(BlogTabFragment.RecommendUserAdapter adapter,
			RecommendUserBean recommendUser) {
		this.adapter = adapter;
		this.recommendUser = recommendUser;
	}

	@Override
	public void onClick(View v) {
		// A null isfollow, or any value other than "1", counts as not followed and takes the
		// follow path further down.
		if (recommendUser.isfollow != null
				&& recommendUser.isfollow.equals("1")) {
			if (CommonUtils
					.isEmpty(AppConstants.currentUser.uid)) {
				adapter.fragment.startActivityForResult(new Intent(
						adapter.fragment.getActivity(),
						LoginActivity.class), 20);
				Toast.makeText(adapter.fragment.getActivity(),
						adapter.fragment.getString(R.string.login_attention),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(adapter.fragment.getActivity(),
					R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
			// The second argument "1" is the old state, and the bean is set to "0" as soon as
			// onFollowClick returns.
			adapter.fragment.onFollowClick(
					recommendUser.id, "1", -1);
			recommendUser.isfollow = "0";
			adapter.notifyDataSetChanged();
			com.umeng.a.f.b(adapter.fragment.getActivity(),
					"weibo", adapter.fragment.getResources().getString(
							R.string.umeng_weibo_recommenduser_removeconcern));
			return;
		}
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			adapter.fragment.startActivityForResult(new Intent(
					adapter.fragment.getActivity(),
					LoginActivity.class), 20);
			Toast.makeText(adapter.fragment.getActivity(),
					adapter.fragment.getString(R.string.login_attention),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(adapter.fragment.getActivity(),
				R.string.user_add_follow, Toast.LENGTH_SHORT).show();
		adapter.fragment.onFollowClick(
				recommendUser.id, "0", -1);
		recommendUser.isfollow = "1";
		// Redrawing the rows makes the button show the flipped isfollow value.
		adapter.notifyDataSetChanged();
		com.umeng.a.f.b(adapter.fragment.getActivity(),
				"weibo",
				adapter.fragment.getResources().getString(
						R.string.umeng_weibo_recommenduser_addconcern));
	}
}
