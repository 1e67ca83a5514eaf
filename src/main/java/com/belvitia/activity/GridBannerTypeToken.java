/*
 * Gson type token for ArrayList<BookShopBannerBean>, holding AnimationSectionActivity as parent,
 * for reading a JSON array of banners.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class GridBannerTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final AnimationSectionActivity parent;

    GridBannerTypeToken(AnimationSectionActivity parent) {
        this.parent = parent;
    }
}
