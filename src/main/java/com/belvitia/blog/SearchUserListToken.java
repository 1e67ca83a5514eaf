/*
 * Gson TypeToken carrying the ArrayList<SearchUserBean> type that SearchAllFragment uses to parse
 * a list of searched users.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchUserBean;

import java.util.ArrayList;

class SearchUserListToken extends TypeToken<ArrayList<SearchUserBean>>{
    final SearchAllFragment fragment;

    SearchUserListToken(SearchAllFragment searchAllFragment) {
        super();
        fragment = searchAllFragment;
    }
}
