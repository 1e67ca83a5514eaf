/*
 * Captures ArrayList of TabBooklistBean for Gson, so the book list JSON array parses into typed
 * beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TabBooklistBean;

import java.util.ArrayList;

class TabBooklistListTypeToken extends TypeToken<ArrayList<TabBooklistBean>> {
	final TabBooklistActivity activity;

	TabBooklistListTypeToken(TabBooklistActivity tabbooklistactivity) {
		activity = tabbooklistactivity;
	}
}
