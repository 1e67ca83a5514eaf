/*
 * Logs the calling context's simple class name together with the code through LogUtils; nothing
 * else is done with the code.
 */
package com.belvitia.utils;

import android.content.Context;

/**
 * Answer codes that a screen hands on without handling them itself: they are logged.
 */
public class CodeHandler {

	public static void handle(Context context, int code) {
		LogUtils.debug("CodeHandler", context.getClass().getSimpleName() + " answer code " + code);
	}
}
