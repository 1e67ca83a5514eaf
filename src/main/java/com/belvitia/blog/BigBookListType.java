/*
 * Gson TypeToken subclass that captures ArrayList<BigBookBean> so getType() can drive list
 * parsing; it also holds its CommunityComicFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final CommunityComicFragment fragment;

    BigBookListType(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
