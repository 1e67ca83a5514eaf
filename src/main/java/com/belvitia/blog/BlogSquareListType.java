/*
 * Gson TypeToken capturing ArrayList<BlogSquareBean>, so a JSON array can be read into that
 * generic list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogSquareBean;

import java.util.ArrayList;

class BlogSquareListType extends TypeToken<ArrayList<BlogSquareBean>> {
	final BlogSquareFragment fragment;

	BlogSquareListType(BlogSquareFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
