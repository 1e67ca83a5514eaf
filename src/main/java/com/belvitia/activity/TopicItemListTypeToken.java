/*
 * Gson TypeToken subclass that captures ArrayList<GroundTopicHomeActivity.TopicType>; the activity
 * field is only stored.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TopicItemListTypeToken extends TypeToken<ArrayList<GroundTopicHomeActivity.TopicType>> {

	final GroundTopicHomeActivity activity;

	TopicItemListTypeToken(GroundTopicHomeActivity groundtopichomeactivity) {
		activity = groundtopichomeactivity;
	}
}
