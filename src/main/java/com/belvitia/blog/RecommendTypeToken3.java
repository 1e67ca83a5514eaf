/*
 * TypeToken subclass that captures ArrayList<RecommendBean> for parsing topBigBooks in
 * BookshelfHistoryFragment; this class only stores the fragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendTypeToken3 extends
		TypeToken<ArrayList<RecommendBean>> {
	
	final BookshelfHistoryFragment fragment;

	RecommendTypeToken3(BookshelfHistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
}
