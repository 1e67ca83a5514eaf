/*
 * Gson type token whose getType() gives ArrayList<BookShopBannerBean>; it holds a MainActivity
 * reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class MainBannerListToken extends TypeToken<ArrayList<BookShopBannerBean>> {

    final MainActivity activity;

    MainBannerListToken(MainActivity activity) {
        this.activity = activity;
    }

}
