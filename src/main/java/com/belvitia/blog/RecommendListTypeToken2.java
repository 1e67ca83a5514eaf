/*
 * Gson type token for ArrayList<RecommendBean>; it is subclassed so the element type survives
 * erasure, and it holds a HistoryFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListTypeToken2 extends TypeToken<ArrayList<RecommendBean>> {
    final HistoryFragment owner;

    RecommendListTypeToken2(HistoryFragment historyFragment) {
        this.owner=historyFragment;
    }
}
