/*
 * Gson TypeToken for the square fragment that captures ArrayList<BookShopBannerBean>, so a JSON
 * banner array can be read into it.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerListTypeAlt extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	final BlogSquareFragment fragment;

	BookShopBannerListTypeAlt(BlogSquareFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
