/*
 * Gson TypeToken carrying ArrayList<RecommendBean> as a full generic type for JSON parsing, with
 * the given RecommendActivity kept alongside.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListTypeToken extends TypeToken<ArrayList<RecommendBean>> {

    final RecommendActivity activity;

    RecommendListTypeToken(RecommendActivity recommendactivity ) {
        activity=recommendactivity;
    }
}
