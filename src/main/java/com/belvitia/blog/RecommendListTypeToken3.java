/*
 * Gson TypeToken subclass whose type is ArrayList<RecommendBean>, used by NovelDownloadFragment to
 * decode the recommendation list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListTypeToken3 extends TypeToken<ArrayList<RecommendBean>> {
	final NovelDownloadFragment fragment;
	
	RecommendListTypeToken3(NovelDownloadFragment fragment) {
		this.fragment = fragment;
	}
}
