/*
 * Gson type token for ArrayList<RecommendUserBean>; it keeps the CommunityBlogHotActivity passed
 * to it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendUserBean;

import java.util.ArrayList;

class RecommendUserTypeToken extends TypeToken<ArrayList<RecommendUserBean>>{
	RecommendUserTypeToken(CommunityBlogHotActivity activity) {
		this.activity = activity;
	}
	
	final CommunityBlogHotActivity activity;
}
