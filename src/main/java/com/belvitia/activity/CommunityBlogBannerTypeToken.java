/*
 * Gson type token for ArrayList<BookShopBannerBean>; it keeps the CommunityBlogHotActivity passed
 * to it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class CommunityBlogBannerTypeToken extends TypeToken<ArrayList<BookShopBannerBean>>{
	CommunityBlogBannerTypeToken(CommunityBlogHotActivity activity) {
		this.activity = activity;
	}
	
	final CommunityBlogHotActivity activity;
}
