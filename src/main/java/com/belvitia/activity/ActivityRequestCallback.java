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
	final boolean isRetryToken;
	final String taskUrl;
	final String json;
	final Boolean bLoading;
	final int requestCode;
	final boolean encrypt;
	final String imei;
	final String mac;
	final String unicode;
	final String key;

	ActivityRequestCallback(BaseActivity baseActivity, boolean retryToken, String url, String body,
			Boolean loading, int code, boolean encryptBody, String imeiCode, String macAddr, String unicodeKey, String signKey) {
		activity = baseActivity;
		isRetryToken = retryToken;
		taskUrl = url;
		json = body;
		bLoading = loading;
		requestCode = code;
		encrypt = encryptBody;
		imei = imeiCode;
		mac = macAddr;
		unicode = unicodeKey;
		key = signKey;
	}

	@Override
	public void onCodeResponse(int statusCode, String response) {
		if (statusCode == 200 && "200".equals(JsonUtils.getJsonValue(response, "code"))) {
			String info = JsonUtils.getJsonValue(response, "info");
			// An empty info value keeps the old key and sends nothing more.
			if (!TextUtils.isEmpty(info)) {
				TokenStore.saveAesKey(activity, info);
				// isRetryToken decides whether the replay goes through the token step again or
				// straight to the encrypted send.
				if (isRetryToken) {
					activity.requestTokenAndPost(TokenStore.getAesKey(activity), taskUrl,
							json, bLoading.booleanValue(), requestCode, encrypt);
				} else {
					activity.sendEncryptedRequest(taskUrl, json, bLoading.booleanValue(),
							requestCode, true, encrypt);
				}
			}
			String codeMsg = JsonUtils.getJsonValue(response, "code_msg");
			// Report key errors with the device details that were used
			if ("820".equals(codeMsg) || "819".equals(codeMsg) || "818".equals(codeMsg)) {
				// This check runs only for replies whose status and code are both 200.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("code_msg=820").append("imei=").append(imei).append("mac=")
						.append(mac).append("unicode=").append(unicode).append("key=").append(key);
				CrashLogger.logError(activity, (new StringBuilder()).append("getAesKeyError")
						.append(stringBuilder.toString()).toString(), "1", taskUrl);
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable, String response) {
		// The failure is reported with the request's code and url so the caller can match it.
		activity.onRequestFailed(new Throwable(), response, requestCode, taskUrl);
	}
}
