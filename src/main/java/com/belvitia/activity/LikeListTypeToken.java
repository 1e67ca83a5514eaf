/*
 * Gson type token that captures ArrayList<LikeBean> so JSON can be parsed into a typed list; holds
 * a CircleDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.LikeBean;

import java.util.ArrayList;

class LikeListTypeToken extends TypeToken<ArrayList<LikeBean>> {
	final CircleDetailActivity activity;

	LikeListTypeToken(CircleDetailActivity activity) {
		this.activity = activity;
	}
}
