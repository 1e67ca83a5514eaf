/*
 * Gson TypeToken capturing ArrayList<BookShopBannerBean>, so a JSON banner array can be read into
 * that list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerListType extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	final CommunityFragment fragment;

	BookShopBannerListType(CommunityFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
