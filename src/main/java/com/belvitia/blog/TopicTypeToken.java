/*
 * Subclasses Gson's TypeToken so getType() yields ArrayList<TopBean>, the type handleResponse
 * passes to Gson.fromJson.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TopBean;

import java.util.ArrayList;

class TopicTypeToken extends TypeToken<ArrayList<TopBean>> {
    final TopicListFragment2 fragment;

    TopicTypeToken(final TopicListFragment2 fragment) {
        super();
        this.fragment = fragment;
    }
}
