/*
 * Captures ArrayList of LogConfigBean for Gson; LogConfigCallback builds one to parse the log
 * level list from its info value.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.LogConfigBean;

import java.util.ArrayList;

class LogConfigListTypeToken extends TypeToken<ArrayList<LogConfigBean>> {
	final LogConfigCallback callback;

	LogConfigListTypeToken(LogConfigCallback logconfigcallback) {
		callback = logconfigcallback;
	}
}
