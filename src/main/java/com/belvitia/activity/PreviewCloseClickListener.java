/*
 * Close listener in ImagePreviewActivity's pager that finishes the adapter's activity.
 */
package com.belvitia.activity;

import android.view.View;

class PreviewCloseClickListener implements View.OnClickListener {

	final com.belvitia.activity.ImagePreviewActivity.ImagePagerAdapter adapter;

	PreviewCloseClickListener(
			ImagePreviewActivity.ImagePagerAdapter imagepageradapter) {
		adapter = imagepageradapter;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.finish();
	}
}
