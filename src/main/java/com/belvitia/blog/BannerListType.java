/*
 * Gson type token that captures the full generic type ArrayList<BookShopBannerBean>, so the
 * fragment can parse the banner JSON array into typed beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListType extends TypeToken<ArrayList<BookShopBannerBean>> {
	final BookShopFragment5 fragment;

	BannerListType(BookShopFragment5 fragment) {
		super();
		this.fragment = fragment;
	}
}
