/*
 * Gson type token holding the generic type ArrayList<RecommendBean> so recommendation JSON can be
 * parsed at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class EndPageRecommendListType extends TypeToken<ArrayList<RecommendBean>> {
    final EndPageActivity activity;

    EndPageRecommendListType(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }
}
