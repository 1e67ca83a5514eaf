/*
 * Gson type token for ArrayList<BlogListBean>; its getType() keeps the generic element type, which
 * a plain class literal would lose.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken5 extends TypeToken<ArrayList<BlogListBean>> {
	final BlogListFragment2 fragment;

	BlogListTypeToken5(BlogListFragment2 fragment) {
		this.fragment = fragment;
	}
}
