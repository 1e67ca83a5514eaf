/*
 * Gson TypeToken that captures ArrayList<BlogListBean>, so a JSON array can be read into that
 * generic list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListType2 extends TypeToken<ArrayList<BlogListBean>> {
	final CommunityFragment fragment;

	BlogListType2(CommunityFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
