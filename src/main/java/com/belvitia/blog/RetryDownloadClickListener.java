/*
 * Click handler that closes the owner's dialog and starts NotificationService with the owner's
 * file name and the given download URL, so a failed download can be started again as a service.
 */
package com.belvitia.blog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvitia.service.NotificationService;

class RetryDownloadClickListener implements View.OnClickListener {
    final BaseFragment owner;
	final Context context;
	final String downloadUrl;

	RetryDownloadClickListener(BaseFragment fragment, Context context, String downloadUrl) {
        owner = fragment;
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.cancel();
		Intent mIntent = new Intent(context,
				NotificationService.class);
		// The service receives the name under appName and the URL under downUrl.
		mIntent.putExtra("appName", owner.fileName);
		mIntent.putExtra("downUrl", downloadUrl);
		context.startService(mIntent);
	}
}
