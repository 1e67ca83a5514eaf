/*
 * Opens CircleAllActivity from the fragment when the view it is attached to is clicked. The
 * fragment sets it on its footer view.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CircleAllActivity;

class AllCirclesClickListener implements View.OnClickListener{
	final CommunityCircleFragment fragment;

	AllCirclesClickListener(CommunityCircleFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public void onClick(View view) {
		fragment.startActivity(new Intent(fragment.getActivity(), CircleAllActivity.class));

	}
}
