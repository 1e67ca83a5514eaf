/*
 * Gson type token that captures ArrayList<LikeBean> at runtime for parsing, and holds a
 * NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.LikeBean;

import java.util.ArrayList;

class LikeListType2 extends TypeToken<ArrayList<LikeBean>> {
	final NewWeiboDetailActivity outerActivity;

	LikeListType2(NewWeiboDetailActivity activity) {
		outerActivity = activity;
	}
}
