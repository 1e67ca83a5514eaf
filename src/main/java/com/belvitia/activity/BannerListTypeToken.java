/*
 * Gson type token for List<BookShopBannerBean>, created by AdBannerParser to read adlistjson; it
 * keeps a reference to that parser.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<BookShopBannerBean>> {
    final AdBannerParser parser;

    BannerListTypeToken(AdBannerParser parser) {
        this.parser = parser;
    }
}
