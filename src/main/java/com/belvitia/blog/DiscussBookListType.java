/*
 * Gson TypeToken subclass capturing ArrayList<DiscussBookListBean> so getType() can parse
 * discussion lists; it also holds its CommunityComicFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussBookListType extends TypeToken<ArrayList<DiscussBookListBean>> {
    final CommunityComicFragment fragment;

    DiscussBookListType(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
