/*
 * Gson TypeToken carrying the ArrayList<BookShopBannerBean> type, which BookDetailFragment uses to
 * parse the adlistjson banner list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BannerListToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final BookDetailFragment fragment;

    BannerListToken(BookDetailFragment bookDetailFragment) {
        super();
       fragment = bookDetailFragment;
    }
}
