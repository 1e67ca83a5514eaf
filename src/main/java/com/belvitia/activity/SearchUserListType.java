/*
 * Gson type token for ArrayList<SearchUserBean>, subclassed so the element type survives erasure
 * when Gson parses user search results.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchUserBean;

import java.util.ArrayList;

class SearchUserListType extends TypeToken<ArrayList<SearchUserBean>> {
    final WeiboSearchActivity activity;
    
    SearchUserListType(WeiboSearchActivity activity) {
        this.activity = activity;
    }
    
}
