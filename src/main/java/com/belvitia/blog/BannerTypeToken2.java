/*
 * Subclassing TypeToken keeps ArrayList<BookShopBannerBean> at runtime, so Gson can turn the
 * banner JSON into beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

	class BannerTypeToken2 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final BookShopFragment3 fragment;

    BannerTypeToken2(BookShopFragment3 fragment) {
			this.fragment = fragment;
		}
	}
