/*
 * Click listener that opens TalentDetailActivity for the user behind one LikeBean, passing that
 * like's userid under the extra key "userid".
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.LikeBean;

class LikeUserClickListener implements View.OnClickListener {
	final LikeBean like;
	final NewWeiboDetailActivity activity;

	LikeUserClickListener(NewWeiboDetailActivity activity, LikeBean like) {
		this.activity = activity;
		this.like = like;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TalentDetailActivity.class);
		intent.putExtra("userid", like.userid);
		activity.startActivity(intent);
		
	}

}
