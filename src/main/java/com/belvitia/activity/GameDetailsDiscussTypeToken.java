/*
 * Gson TypeToken subclass that captures ArrayList<DiscussBookListBean> for GameDetailsActivity;
 * the activity field is only stored.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class GameDetailsDiscussTypeToken extends
		TypeToken<ArrayList<DiscussBookListBean>> {

	final GameDetailsActivity activity;

	GameDetailsDiscussTypeToken(GameDetailsActivity gamedetailsactivity) {
		activity = gamedetailsactivity;
	}
}
