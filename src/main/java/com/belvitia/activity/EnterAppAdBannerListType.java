/*
 * Gson type token holding the generic type ArrayList<BookShopBannerBean> so banner JSON on the
 * entry ad screen can be parsed.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class EnterAppAdBannerListType extends TypeToken<ArrayList<BookShopBannerBean>> {
    final EnterAppAdActivity activity;

    EnterAppAdBannerListType(EnterAppAdActivity enterAppAdActivity) {
        this.activity = enterAppAdActivity;
    }
}
