/*
 * Click handler for a recommended user's follow button. It toggles the follow state locally and
 * tells the activity, or sends a user who is not logged in to LoginActivity with request code 20.
 * A null isfollow counts as not followed.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.bean.RecommendUserBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class RecommendUserFollowClickListener implements View.OnClickListener {

	final CommunityBlogHotActivity.RecommendUserAdapter host;
	final RecommendUserBean user;
	
	RecommendUserFollowClickListener(CommunityBlogHotActivity.RecommendUserAdapter adapter,RecommendUserBean u) {
		this.host = adapter;
		this.user = u;
	}
	@Override
	public void onClick(View view) {
    	// 已关注，点击取消关注
		if (user.isfollow != null && user.isfollow.equals("1")) {	
			// An empty uid means nobody is logged in, so no follow request is made.
			if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
				Intent intent = new Intent(host.activity,LoginActivity.class);
				host.activity.startActivityForResult(intent,20);
				// Only the unfollow branch shows this login hint; the follow branch opens login
				// silently.
				Toast.makeText(host.activity, host.activity.getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(host.activity, R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
				// followUser gets the old state "1" and position -1, since this user is not a blog
				// row.
				host.activity.followUser(user.id, "1",-1);
				// The flag is flipped at once and the list redrawn, before any answer from
				// followUser.
				user.isfollow = "0";
				host.notifyDataSetChanged();
			}
		}
		// 未关注，点击添加关注
		else {
			if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
				Intent intent = new Intent(host.activity,LoginActivity.class);
				host.activity.startActivityForResult(intent,20);
			}else{
				Toast.makeText(host.activity, R.string.user_add_follow, Toast.LENGTH_SHORT).show();
				// The old state "0" is passed, and then the local flag changes to "1".
				host.activity.followUser(user.id, "0",-1);
				user.isfollow = "1";
				host.notifyDataSetChanged();
			}		
		}
	}

}
