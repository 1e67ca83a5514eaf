/*
 * Gson type token whose getType yields ArrayList<BookShopBannerBean>, so handleResponse7 can parse
 * the banner list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListType3 extends TypeToken<ArrayList<BookShopBannerBean>> {
	final RecommendFragment4 outer;

	BannerListType3(RecommendFragment4 outer) {
		super();
		this.outer = outer;
	}
}
