/*
 * Declares the Gson type token for ArrayList<BookShopBannerBean>, the same generic list type as
 * the banner list token.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class CommunityComicBannerTypeToken extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	final CommunityComicActivity activity;
	
	CommunityComicBannerTypeToken(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

}
