/*
 * Gson type token that lets the fragment deserialize the recommendation JSON array into an
 * ArrayList of RecommendBean.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendTypeToken2 extends TypeToken<ArrayList<RecommendBean>> {
    final CollectionFragment2 fragment;

    RecommendTypeToken2(CollectionFragment2 fragment) {
        this.fragment = fragment;
    }
}
