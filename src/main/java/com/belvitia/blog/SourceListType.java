/*
 * Gson TypeToken subclass capturing ArrayList<SourceBean> so getType() can parse source lists; it
 * also holds its CommunityComicFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListType extends TypeToken<ArrayList<SourceBean>> {
    final CommunityComicFragment fragment;

    SourceListType(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
