/*
 * Gson type token describing an ArrayList of SearchTopicBean, so topic search results can be
 * parsed generically.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchTopicBean;

import java.util.ArrayList;

class TopicListType extends TypeToken<ArrayList<SearchTopicBean>> {
    final SearchTopicFragment owner;

    TopicListType(SearchTopicFragment searchTopicFragment) {
        this.owner = searchTopicFragment;
    }
}
