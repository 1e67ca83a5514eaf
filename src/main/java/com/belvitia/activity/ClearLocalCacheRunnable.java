/*
 * Body of the cache-clear thread. It closes the activity's cleanCacheDialog and then deletes
 * LocalReadActivity.COMPRESS_DIR through CommonUtils.deleteDirectory.
 */
package com.belvitia.activity;

import com.belvitia.utils.CommonUtils;

class ClearLocalCacheRunnable implements Runnable {

	final com.belvitia.activity.ClearLocalCacheClickListener listener;

	ClearLocalCacheRunnable(
			ClearLocalCacheClickListener clearLocalCacheClickListener) {
		listener = clearLocalCacheClickListener;
	}

	@Override
	public void run() {
		listener.activity.cleanCacheDialog.dismiss();
		CommonUtils.deleteDirectory(LocalReadActivity.COMPRESS_DIR);
	}
}
