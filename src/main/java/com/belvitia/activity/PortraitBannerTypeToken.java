/*
 * Gson reads the generic type List<BookShopBannerBean> from this subclass, so banner JSON
 * deserializes into a typed list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.List;

/**
 * 竖屏广告数据 Gson 泛型。
 */
class PortraitBannerTypeToken extends TypeToken<List<BookShopBannerBean>> {
    final ComicPortraitViewActivity activity;

    PortraitBannerTypeToken(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }
}
