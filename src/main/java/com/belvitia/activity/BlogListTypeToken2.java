/*
 * Gson type token for ArrayList<BlogListBean>; it keeps the CommunityBlogHotActivity passed to its
 * constructor.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken2 extends TypeToken<ArrayList<BlogListBean>>{
	BlogListTypeToken2(CommunityBlogHotActivity activity) {
		this.activity = activity;
	}
	
	final CommunityBlogHotActivity activity;
}
