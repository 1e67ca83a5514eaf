/*
 * Gson type token that carries the full generic type ArrayList<BookShopBannerBean>, so
 * JsonUtils.parseList can build the banner list from JSON.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken8 extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	final RecommendFragment6 fragment;

	BannerListTypeToken8(RecommendFragment6 fragment) {
		this.fragment = fragment;
	}
}
