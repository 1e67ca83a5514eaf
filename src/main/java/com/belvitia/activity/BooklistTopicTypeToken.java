/*
 * Gson type token for ArrayList<TopicDetailBean>, so a JSON array can be read into that generic
 * list; it holds BooklistDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TopicDetailBean;

import java.util.ArrayList;

class BooklistTopicTypeToken extends TypeToken<ArrayList<TopicDetailBean>> {
    final BooklistDetailActivity activity;

    BooklistTopicTypeToken(BooklistDetailActivity activity) {
        this.activity = activity;
    }
}
