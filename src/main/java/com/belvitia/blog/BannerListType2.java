/*
 * Gives Gson the full generic type ArrayList<BookShopBannerBean> for parsing one page of
 * RecommendFragment2's recommend list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListType2 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final RecommendFragment2 owner;

    BannerListType2(RecommendFragment2 fragment) {
        super();
        owner = fragment;
    }
}
