/*
 * Reads the string through host.context each time it runs. Toast.makeText needs a thread with a
 * Looper, so run this on the main thread or another Looper thread.
 */
package com.belvitia.download;

import android.widget.Toast;

import com.belvitia.activity.R;

/**
 * Shows the all-downloads-finished toast when run.
 */
class DownloadCompleteToast implements Runnable {

	final DownloadManager host;

	DownloadCompleteToast(DownloadManager host) {
		this.host = host;
	}

	public void run() {
		Toast.makeText(host.context,
				host.context.getString(R.string.down_all_complate), Toast.LENGTH_SHORT).show();
	}
}
