/*
 * Gson type token that captures ArrayList<DiscussReplyBean> so JSON can be parsed into a typed
 * list; holds a CircleDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussReplyBean;

import java.util.ArrayList;

class DiscussReplyListTypeToken extends TypeToken<ArrayList<DiscussReplyBean>> {
	final CircleDetailActivity activity;

	DiscussReplyListTypeToken(CircleDetailActivity activity) {
		this.activity = activity;
	}
}
