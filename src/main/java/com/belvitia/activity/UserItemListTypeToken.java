package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for a list of GroundUserHomeActivity.UserTopicType.
 */
class UserItemListTypeToken extends TypeToken<ArrayList<GroundUserHomeActivity.UserTopicType>> {

	final GroundUserHomeActivity activity;

	UserItemListTypeToken(GroundUserHomeActivity groundUserHomeActivity) {
		activity = groundUserHomeActivity;
	}
}
