/*
 * Gson type token for an ArrayList of RecommendUserBean, created with the WeiboListFragment that
 * it keeps in its field.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendUserBean;

import java.util.ArrayList;

class RecommendUserListTypeToken extends TypeToken<ArrayList<RecommendUserBean>> {
    final WeiboListFragment fragment;

    RecommendUserListTypeToken(WeiboListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
