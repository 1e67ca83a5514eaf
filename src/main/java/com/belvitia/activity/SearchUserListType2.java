/*
 * Gson TypeToken that captures ArrayList<SearchUserBean>, so JSON can be parsed into a typed list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchUserBean;

import java.util.ArrayList;

class SearchUserListType2 extends TypeToken<ArrayList<SearchUserBean>> {
    final BlogSearchActivity activity;

    SearchUserListType2(BlogSearchActivity activity) {
        this.activity = activity;
    }
}
