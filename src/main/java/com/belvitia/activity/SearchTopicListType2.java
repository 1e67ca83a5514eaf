/*
 * Gson TypeToken that captures ArrayList<SearchTopicBean>, so JSON can be parsed into a typed
 * list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchTopicBean;

import java.util.ArrayList;

class SearchTopicListType2 extends TypeToken<ArrayList<SearchTopicBean>> {
    final BlogSearchActivity activity;

    SearchTopicListType2(BlogSearchActivity activity) {
        this.activity = activity;
    }
}
