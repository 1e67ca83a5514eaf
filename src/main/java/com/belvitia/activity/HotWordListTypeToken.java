/*
 * Gson type token for ArrayList<HotWordBean>, so Gson builds typed hot-word beans rather than raw
 * maps.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HotWordBean;

import java.util.ArrayList;

class HotWordListTypeToken extends TypeToken<ArrayList<HotWordBean>> {
    final SearchActivity activity;

    HotWordListTypeToken(SearchActivity searchActivity) {
        activity = searchActivity;
    }
}
