package com.belvitia.activity;

import com.belvitia.bean.LogConfigBean;
import com.belvitia.common.CrashLogger;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;

import java.util.List;

/**
 * Applies the server's log setting. It stores the level, then either keeps the log locally or
 * uploads it.
 */
class LogConfigCallback implements HttpUtils.OnRequestCompleteListener {
	final TabSelectActivity activity;

	LogConfigCallback(TabSelectActivity tabselectactivity) {
		activity = tabselectactivity;
	}

	@Override
	public void onRequestComplete(String response) {
		try {
			if ("200".equals(JsonUtils.getJsonValue(response, "code"))) {
				List<LogConfigBean> list = JsonUtils.fromJsonList(
						JsonUtils.getJsonValue(response, "info"),
						(new LogConfigListTypeToken(this)).getType());
				// With no config entry today is recorded as the upload day and the file is deleted,
				// the same as level "0".
				if (list == null || list.isEmpty()) {
					PrefsUtils.putString(activity, "com.belvitia", "upLoadLog",
							CommonUtils.getCurrentDate());
					CommonUtils.deleteFile((new StringBuilder()).append(
							CrashLogger.LOG_DIR).append("log.txt").toString());
				} else {
					// Only the first entry's level is used, and any later entries are ignored.
					String level = list.get(0).level;
					PrefsUtils.putString(activity, "com.belvitia", "logConfig", level);
					// Level "0" records today and drops the log; levels "1" to "3" upload it
					switch (level) {
					case "0":
						try {
							PrefsUtils.putString(activity, "com.belvitia", "upLoadLog", CommonUtils
									.getCurrentDate());
							CommonUtils.deleteFile((new StringBuilder()).append(
									CrashLogger.LOG_DIR).append("log.txt").toString());
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						break;
					case "1":
						activity.uploadLog();
						break;
					case "2":
						activity.uploadLog();
						break;
					case "3":
						activity.uploadLog();
						break;
					// Any other level leaves both the log file and the stored day as they are.
					default:
						break;
					}
				}
			}
		} catch (Exception exception) {
			// Any failure, including a null level reaching the switch, falls back to recording
			// today and deleting the file.
			exception.printStackTrace();
			PrefsUtils.putString(activity, "com.belvitia", "upLoadLog", CommonUtils
					.getCurrentDate());
			CommonUtils.deleteFile((new StringBuilder()).append(
					CrashLogger.LOG_DIR).append("log.txt").toString());
		}
	}
}
