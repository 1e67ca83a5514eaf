/*
 * Gson TypeToken subclass whose getType() gives ArrayList<HotTopicBean>, used to parse topic
 * lists.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HotTopicBean;

import java.util.ArrayList;

class HotTopicListToken extends TypeToken<ArrayList<HotTopicBean>> {
	final TopicListFragment outerFragment;

	HotTopicListToken(TopicListFragment fragment) {
		super();
		this.outerFragment = fragment;
	}
}
