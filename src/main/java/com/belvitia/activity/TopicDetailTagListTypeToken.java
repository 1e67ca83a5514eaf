/*
 * Captures List of String for Gson, so a JSON array of tags parses into a string list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TopicDetailTagListTypeToken extends TypeToken<List<String>> {
	final TopicDetailActivity activity;

	TopicDetailTagListTypeToken(TopicDetailActivity topicdetailactivity) {
		activity = topicdetailactivity;
	}
}
