package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

/**
 * Handles the reply to a key request. It stores the new key and replays the original request
 * with its saved arguments.
 */
class ActivityRequestCallback extends HttpCallback {
	final BaseActivity activity;
	final boolean refreshKey;
	final String requestTag;
	final String category;
	final Boolean flag;
	final int position;
	final boolean force;
	final String imei;
	final String mac;
	final String unicode;
	final String key;

	ActivityRequestCallback(BaseActivity baseactivity, boolean refresh, String s, String s1,
			Boolean boolean1, int i, boolean flag1, String s2, String s3, String s4, String s5) {
		activity = baseactivity;
		refreshKey = refresh;
		requestTag = s;
		category = s1;
		flag = boolean1;
		position = i;
		force = flag1;
		imei = s2;
		mac = s3;
		unicode = s4;
		key = s5;
	}

	@Override
	public void onCodeResponse(int i, String s) {
		if (i == 200 && "200".equals(JsonUtils.getJsonValue(s, "code"))) {
			String s1 = JsonUtils.getJsonValue(s, "info");
			// An empty info value keeps the old key and sends nothing more.
			if (!TextUtils.isEmpty(s1)) {
				TokenStore.saveAesKey(activity, s1);
				// refreshKey decides whether the replay goes through the token step again or
				// straight to the encrypted send.
				if (refreshKey) {
					activity.requestTokenAndPost(TokenStore.getAesKey(activity), requestTag,
							category, flag.booleanValue(), position, force);
				} else {
					activity.sendEncryptedRequest(requestTag, category, flag.booleanValue(),
							position, true, force);
				}
			}
			String s2 = JsonUtils.getJsonValue(s, "code_msg");
			// Report key errors with the device details that were used
			if ("820".equals(s2) || "819".equals(s2) || "818".equals(s2)) {
				// This check runs only for replies whose status and code are both 200.
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder.append("code_msg=820").append("imei=").append(imei).append("mac=")
						.append(mac).append("unicode=").append(unicode).append("key=").append(key);
				CrashLogger.logError(activity, (new StringBuilder()).append("getAesKeyError")
						.append(stringbuilder.toString()).toString(), "1", requestTag);
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable, String s) {
		// The failure is reported with the request's position and tag so the caller can match it.
		activity.onRequestFailed(new Throwable(), s, position, requestTag);
	}
}
