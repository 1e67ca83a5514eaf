/*
 * Gson TypeToken subclass that captures ArrayList<BookShopBannerBean> for list parsing via
 * getType(); it also holds its CommunityComicFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerListType2 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final CommunityComicFragment fragment;

    BookShopBannerListType2(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
