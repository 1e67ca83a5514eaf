/*
 * Gives Gson the full generic type ArrayList of BookShopBannerBean, which a plain class literal
 * cannot carry because of type erasure.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken3 extends TypeToken<ArrayList<BookShopBannerBean>> {
	final CommunityCircleFragment fragment;

	BannerListTypeToken3(CommunityCircleFragment fragment1) {
		fragment = fragment1;
	}
}
