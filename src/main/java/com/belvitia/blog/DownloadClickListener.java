/*
 * Click handler that closes the owner's dialog and starts NotificationService with the owner's
 * file name and a download URL, so the download runs in a service rather than in the fragment.
 */
package com.belvitia.blog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvitia.service.NotificationService;

class DownloadClickListener implements View.OnClickListener {
    final BaseFragment owner;
	final Context context;
	final String downloadUrl;

	DownloadClickListener(BaseFragment fragment, Context context, String downloadUrl) {
        this.owner = fragment;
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
