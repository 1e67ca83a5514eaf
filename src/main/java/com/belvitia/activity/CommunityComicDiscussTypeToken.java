/*
 * Declares the Gson type token for ArrayList<DiscussBookListBean>, so a JSON array of discussions
 * can be parsed into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class CommunityComicDiscussTypeToken extends
		TypeToken<ArrayList<DiscussBookListBean>> {
	final CommunityComicActivity activity;
	
	CommunityComicDiscussTypeToken(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

}
