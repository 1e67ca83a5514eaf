/*
 * Gson type token whose getType() gives ArrayList<BookShopBannerBean>, the type the fragment uses
 * to parse banner JSON.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken6 extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	private final RecommendFragment3 f;

	BannerListTypeToken6(RecommendFragment3 f) {
		super();
		this.f = f;
	}
}
