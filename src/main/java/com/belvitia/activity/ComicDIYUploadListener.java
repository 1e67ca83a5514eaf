/*
 * Click handler that opens PhotoUploaderDialog, naming ComicDIYHomeActivity as the caller and
 * passing the activity's typeId as communityid and categoryId as communitysectionid.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class ComicDIYUploadListener implements View.OnClickListener {
	final ComicDIYHomeActivity activity;

	ComicDIYUploadListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(activity, PhotoUploaderDialog.class);
		i.putExtra("from", "ComicDIYHomeActivity");
		i.putExtra("communityid", activity.typeId);
		i.putExtra("communitysectionid", activity.categoryId);
		activity.startActivity(i);
	}
}
