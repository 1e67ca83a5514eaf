/*
 * Gson type token for ArrayList<SearchTopicBean>, subclassed so the element type survives erasure
 * when Gson parses topic search results.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchTopicBean;

import java.util.ArrayList;

class SearchTopicListType extends TypeToken<ArrayList<SearchTopicBean>> {
    final WeiboSearchActivity activity;
    
    SearchTopicListType(WeiboSearchActivity activity) {
        this.activity = activity;
    }
    
}
