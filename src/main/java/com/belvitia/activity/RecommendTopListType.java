/*
 * Gson type token for ArrayList<RecommendBean>, used by RecommendFragment to parse topBigBooks; it
 * holds that fragment.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendTopListType extends TypeToken<ArrayList<RecommendBean>>{
	final RecommendFragment outerFragment;

	RecommendTopListType(RecommendFragment fragment) {
			outerFragment = fragment;
	}
}
