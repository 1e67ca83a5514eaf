/*
 * Gives Gson the full generic type ArrayList<BookShopBannerBean> for parsing the banner entries in
 * RecommendFragment2's banner response.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class AdListType extends TypeToken<ArrayList<BookShopBannerBean>> {
    final RecommendFragment2 owner;

    AdListType(RecommendFragment2 fragment) {
        super();
        owner = fragment;
    }
}
