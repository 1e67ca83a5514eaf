/*
 * Captures the generic type ArrayList<BookShopBannerBean> as a Gson TypeToken, so a JSON array can
 * be parsed into that list despite type erasure.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerTypeToken extends
        TypeToken<ArrayList<BookShopBannerBean>> {
    final AboutActivity activity;

    BookShopBannerTypeToken(AboutActivity activity) {
        this.activity = activity;
    }
}
