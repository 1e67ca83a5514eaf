/*
 * Supplies the type ArrayList<TopicDetailBean> to Gson so that a JSON array can be parsed into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.TopicDetailBean;

import java.util.ArrayList;

class TopicDetailListToken extends TypeToken<ArrayList<TopicDetailBean>> {

    final TopicDetailActivity activity;

    TopicDetailListToken(TopicDetailActivity activity) {
        this.activity = activity;
    }

}
