/*
 * Gson type token whose getType() gives ArrayList<BookShopBannerBean>; it holds a MoreActivity
 * reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class MoreBannerListToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final MoreActivity activity;

    MoreBannerListToken(MoreActivity activity) {
        this.activity = activity;
    }

}
