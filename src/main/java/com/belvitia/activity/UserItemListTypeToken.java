package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for a list of GroundUserHomeActivity.TopicType.
 */
class UserItemListTypeToken extends TypeToken<ArrayList<GroundUserHomeActivity.TopicType>> {

	final GroundUserHomeActivity activity;

	UserItemListTypeToken(GroundUserHomeActivity groundUserHomeActivity) {
		activity = groundUserHomeActivity;
	}
}
