/*
 * Wraps the fragment's loadClicksInfo so it can be posted to the UI thread.
 */
package com.belvitia.blog;

class LoadDownloadRunnable implements Runnable {
    final NovelDownloadFragment fragment;

	LoadDownloadRunnable(NovelDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadClicksInfo();
	}
}
