/*
 * Gson type token for ArrayList<BookShopBannerBean>, holding CategoryCircleActivity, for reading a
 * JSON array of banners.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class CategoryCircleBannerTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final CategoryCircleActivity activity;

    CategoryCircleBannerTypeToken(CategoryCircleActivity activity) {
        this.activity = activity;
    }
}
