/*
 * Captures the generic type ArrayList<TabBooklistBean> so Gson can parse the specials JSON into
 * booklist beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TabBooklistBean;

import java.util.ArrayList;

/**
 * 书单列表的泛型类型
 */
class BooklistTypeToken extends TypeToken<ArrayList<TabBooklistBean>> {

    final BookShopFragment2 owner;

    BooklistTypeToken(BookShopFragment2 owner) {
        this.owner = owner;
    }
}
