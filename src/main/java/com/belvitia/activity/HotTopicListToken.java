/*
 * Gson type token whose getType() gives ArrayList<HotTopicBean>; it holds a MoreTopicActivity
 * reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HotTopicBean;

import java.util.ArrayList;

class HotTopicListToken extends TypeToken<ArrayList<HotTopicBean>> {

    final MoreTopicActivity activity;

    HotTopicListToken(MoreTopicActivity activity) {
        this.activity = activity;
    }

}
