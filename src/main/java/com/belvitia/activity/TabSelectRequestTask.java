/*
 * Runnable that builds an ApkDownloader from the activity's apkName and the saved url and name,
 * and starts it when run.
 */
package com.belvitia.activity;

import com.belvitia.apkdownload.ApkDownloader;

class TabSelectRequestTask implements Runnable {
	final TabSelectActivity activity;
	final String url;
	final String name;

	TabSelectRequestTask(TabSelectActivity tabselectactivity, String s, String s1) {
		activity = tabselectactivity;
		url = s;
		name = s1;
	}

	@Override
	public void run() {
		// Nothing is downloaded until run is called, so the code that posts this task decides the
		// thread.
		ApkDownloader apkdownloader = new ApkDownloader(activity, TabSelectActivity.apkName, url,
				name);
		apkdownloader.startDownload();
	}
}
