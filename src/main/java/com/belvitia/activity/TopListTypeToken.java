/*
 * Captures ArrayList of TopBean for Gson, so a JSON array parses into typed top entries.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TopBean;

import java.util.ArrayList;

class TopListTypeToken extends TypeToken<ArrayList<TopBean>> {
	final TabTopicActivity activity;

	TopListTypeToken(TabTopicActivity tabtopicactivity) {
		activity = tabtopicactivity;
	}
}
