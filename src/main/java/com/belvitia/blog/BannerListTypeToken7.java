/*
 * Gson type token for ArrayList<BookShopBannerBean>; its getType() tells JsonUtils.fromJson how to
 * parse the ad list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/**
 * BANNER 列表的类型
 * 
 */
class BannerListTypeToken7 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final RecommendFragment5 fragment;
    
    BannerListTypeToken7(RecommendFragment5 fragment) {
        this.fragment = fragment;
    }
}
