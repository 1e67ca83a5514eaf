/*
 * Gson type token for an ArrayList of RecommendBean, capturing the generic element type that a
 * plain class literal cannot carry.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListTypeToken2 extends TypeToken<ArrayList<RecommendBean>> {
    final BookDownActivity activity;

    RecommendListTypeToken2(BookDownActivity bookDownActivity) {
        this.activity = bookDownActivity;
    }
}
