/*
 * Click listener that starts a new thread running ClearLocalCacheRunnable and then shows the
 * clean_cache_alread toast straight away.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class ClearLocalCacheClickListener implements View.OnClickListener {

	final LocalReadActivity activity;

	ClearLocalCacheClickListener(LocalReadActivity localReadActivity) {
		activity = localReadActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			ClearLocalCacheRunnable clearLocalCacheRunnable = new ClearLocalCacheRunnable(
					this);
			(new Thread(clearLocalCacheRunnable)).start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// The toast appears right after the thread starts, before the deletion has finished, and
		// it also appears when starting the thread threw.
		ToastUtils.showShort(activity, activity.getString(R.string.clean_cache_alread));
	}
}
