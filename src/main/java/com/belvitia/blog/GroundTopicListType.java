/*
 * Gson TypeToken capturing ArrayList<GroundTopicBean>, so a JSON topic array can be read into that
 * generic list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GroundTopicBean;

import java.util.ArrayList;

class GroundTopicListType extends TypeToken<ArrayList<GroundTopicBean>> {
	final CommunityFragment fragment;

	GroundTopicListType(CommunityFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
