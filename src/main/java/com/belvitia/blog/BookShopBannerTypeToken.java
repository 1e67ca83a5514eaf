/*
 * Gson type token for an ArrayList of BookShopBannerBean that holds the BookShopFragment it was
 * created with.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final BookShopFragment owner;

    BookShopBannerTypeToken(BookShopFragment owner) {
        super();
        this.owner = owner;
    }
}
