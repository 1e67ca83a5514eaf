/*
 * Gson type token for ArrayList<DiscussBookListBean>, used by parseResponse to turn the discussion
 * "info" array into beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussListTypeToken4 extends
		TypeToken<ArrayList<DiscussBookListBean>> {
	final RecommendFragment6 fragment;

	DiscussListTypeToken4(RecommendFragment6 fragment) {
		this.fragment = fragment;
	}
}
