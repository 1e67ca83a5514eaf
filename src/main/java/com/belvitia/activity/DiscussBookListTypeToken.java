/*
 * Gson TypeToken subclass whose getType() returns ArrayList<DiscussBookListBean>; the subclass
 * lets Gson capture that generic type at run time. The activity field is only stored.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussBookListTypeToken extends
		TypeToken<ArrayList<DiscussBookListBean>> {

	final GameDetailsActivity activity;

	DiscussBookListTypeToken(GameDetailsActivity gamedetailsactivity) {
		activity = gamedetailsactivity;
	}
}
