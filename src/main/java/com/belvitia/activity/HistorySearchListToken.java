/*
 * Gson type token for ArrayList<HistorySearchBean>; the subclass keeps the element type readable
 * at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HistorySearchBean;

import java.util.ArrayList;

class HistorySearchListToken extends TypeToken<ArrayList<HistorySearchBean>> {
    final DiscussBookSearchActivity activity;
    HistorySearchListToken(DiscussBookSearchActivity ctx) {
        this.activity = ctx;
    }
}
