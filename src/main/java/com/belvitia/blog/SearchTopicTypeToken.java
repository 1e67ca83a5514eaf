package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchTopicBean;

import java.util.ArrayList;

// Gson type for parsing a list of topic search results
class SearchTopicTypeToken extends TypeToken<ArrayList<SearchTopicBean>> {
    final SearchAllFragment owner;

    /**
     * Subclassing captures ArrayList<SearchTopicBean> as the generic type that Gson reads through
     * getType().
     */
    SearchTopicTypeToken(SearchAllFragment owner){
        super();
        this.owner = owner;
    }
}
