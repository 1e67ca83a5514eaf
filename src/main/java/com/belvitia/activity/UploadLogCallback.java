/*
 * Handles the upload reply: it logs the raw text, and on code "200" records today as the upload
 * day and deletes the local log file.
 */
package com.belvitia.activity;

import android.util.Log;

import com.belvitia.common.CrashLogger;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;

class UploadLogCallback implements HttpUtils.OnRequestCompleteListener {
	final TabSelectActivity activity;

	UploadLogCallback(TabSelectActivity tabselectactivity) {
		activity = tabselectactivity;
	}

	@Override
	public void onRequestComplete(String s) {
		Log.e("---onRequestComplete---", s);
		// Any other code leaves both the log file and the stored day as they are.
		if ("200".equals(JsonUtils.getJsonValue(s, "code"))) {
			try {
				PrefsUtils.putString(activity, "com.belvitia", "upLoadLog", CommonUtils
						.getCurrentDate());
				CommonUtils.deleteFile((new StringBuilder()).append(
						CrashLogger.LOG_DIR).append("log.txt").toString());
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
