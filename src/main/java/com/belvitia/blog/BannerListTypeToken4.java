/*
 * Gson TypeToken whose getType() is ArrayList<BookShopBannerBean>, used to parse the server's
 * banner array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListTypeToken4 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final RecommendFragment fragment;

    BannerListTypeToken4(RecommendFragment fragment) {
        this.fragment = fragment;
    }
}
