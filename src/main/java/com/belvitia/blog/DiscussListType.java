/*
 * Gson type token whose getType yields ArrayList<DiscussBookListBean>, used when handleResponse7
 * parses a page of posts.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussListType extends TypeToken<ArrayList<DiscussBookListBean>> {
	final RecommendFragment4 outer;

	DiscussListType(RecommendFragment4 outer) {
		super();
		this.outer = outer;
	}
}
