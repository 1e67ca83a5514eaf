package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class BookShopBannerListType2 extends TypeToken<ArrayList<BookShopBannerBean>> {
    final CommunityComicFragment this$0;

    BookShopBannerListType2(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }
}
