/*
 * Gson TypeToken capturing ArrayList<RecommendUserBean>, so a JSON user array can be read into
 * that generic list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendUserBean;

import java.util.ArrayList;

class RecommendUserListType extends TypeToken<ArrayList<RecommendUserBean>> {
	final CommunityFragment fragment;

	RecommendUserListType(CommunityFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
