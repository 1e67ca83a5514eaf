/*
 * Gson type token that makes the banner JSON parse into ArrayList<BookShopBannerBean>; the
 * fragment reference is only stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    private final BannerFragment fragment;

    BannerListTypeToken(BannerFragment fragment) {
        this.fragment = fragment;
    }
}
