/*
 * Passes ShareSDK's share callbacks to LandscapeShareHubActivity.onShareResult. Cancel sends
 * share_cancel with 0, error sends share_fail with 0, and completion sends share_succ with -1.
 */
package com.belvitia.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvitia.activity.R;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {

	final LandscapeShareHubActivity activity;

	ShareResultListener(LandscapeShareHubActivity landscapesharehubactivity) {
		activity = landscapesharehubactivity;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		activity.onShareResult(R.string.share_cancel, 0);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		activity.onShareResult(R.string.share_succ, -1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		activity.onShareResult(R.string.share_fail, 0);
	}
}
