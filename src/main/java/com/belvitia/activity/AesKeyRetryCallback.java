package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

/**
 * Handles the reply to a token fetch. A fresh token replays the encrypted request with its
 * saved arguments.
 */
class AesKeyRetryCallback extends HttpCallback {
	final BaseActivity activity;
	final String url;
	final String key;
	final boolean flag;
	final int position;
	final boolean force;

	AesKeyRetryCallback(BaseActivity baseactivity, String s, String s1, boolean flag1, int i,
			boolean flag2) {
		activity = baseactivity;
		url = s;
		key = s1;
		flag = flag1;
		position = i;
		force = flag2;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String s) {
		String s1 = JsonUtils.getJsonValue(s, "code");
		if ("200".equals(s1)) {
			String s2 = JsonUtils.getJsonValue(s, "info");
			// An empty info value stores no token and sends no replay.
			if (!TextUtils.isEmpty(s2)) {
				TokenStore.saveToken(activity, s2);
				activity.sendEncryptedRequest(url, key, flag, position, true, force);
			}
		} else if ("902".equals(s1)) {
			LogUtils.logDebug("devlog", "=================AesKey 过期====");
			// Retry with a fresh key at most three times
			if (activity.aesRetryCount < 3) {
				BaseActivity baseactivity = activity;
				// The counter lives on the activity and is not reset here, so all requests share
				// the three tries.
				baseactivity.aesRetryCount = baseactivity.aesRetryCount + 1;
				activity.fetchEncryptionKeyAndPost(url, key, Boolean.valueOf(flag), position, true,
						force);
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable, String s) {
		activity.onRequestFailed(new Throwable(), s, position, url);
	}

	@Override
	public void onFinish() {
	}
}
