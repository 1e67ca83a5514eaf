/*
 * Captures the generic type ArrayList<BookShopBannerBean> so Gson can parse the ad list JSON into
 * banner beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/**
 * 轮播图列表的泛型类型
 */
class BannerTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {

    final BookShopFragment2 owner;

    BannerTypeToken(BookShopFragment2 owner) {
        this.owner = owner;
    }
}
