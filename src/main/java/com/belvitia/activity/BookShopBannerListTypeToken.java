/*
 * Captures ArrayList of BookShopBannerBean as a Gson type token, so a JSON array parses into typed
 * banner beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerListTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
	final TabBooklistActivity activity;

	BookShopBannerListTypeToken(TabBooklistActivity tabBooklistActivity) {
		activity = tabBooklistActivity;
	}
}
