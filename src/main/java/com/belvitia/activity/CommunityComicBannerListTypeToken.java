/*
 * Declares the Gson type token for ArrayList<BookShopBannerBean>, so a JSON array of banners can
 * be parsed into that generic list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class CommunityComicBannerListTypeToken extends
		TypeToken<ArrayList<BookShopBannerBean>> {
	final CommunityComicActivity activity;
	
	CommunityComicBannerListTypeToken(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

}
