/*
 * Gson type token for an ArrayList of BookShopBannerBean; the subclass keeps the generic element
 * type readable at runtime, which a plain class literal loses.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken2 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final WeiboListFragment fragment;

    BannerListTypeToken2(WeiboListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
