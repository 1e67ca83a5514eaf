/*
 * Gson type token for ArrayList<HistorySearchBean>. Gson takes the element type from this
 * subclass's generic superclass.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HistorySearchBean;

import java.util.ArrayList;

class HistorySearchListTypeToken extends TypeToken<ArrayList<HistorySearchBean>> {
    final SearchActivity activity;

    HistorySearchListTypeToken(SearchActivity searchActivity) {
        activity = searchActivity;
    }
}
