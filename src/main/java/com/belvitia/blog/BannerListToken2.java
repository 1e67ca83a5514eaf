/*
 * Gson type token that captures ArrayList<BookShopBannerBean>, so JSON can be parsed into that
 * generic list despite type erasure.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/* 数据转换元数据*/
class BannerListToken2 extends TypeToken<ArrayList<BookShopBannerBean>> {

    final BlogTabFragment owner;

    BannerListToken2(BlogTabFragment owner) {
        this.owner = owner;
    }
}
