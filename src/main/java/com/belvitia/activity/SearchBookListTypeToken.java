/*
 * Gson type token for ArrayList<SearchGridViewBean>, which fixes the element type so Gson returns
 * typed search-result beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchGridViewBean;

import java.util.ArrayList;

class SearchBookListTypeToken extends TypeToken<ArrayList<SearchGridViewBean>> {
    final SearchActivity activity;

    SearchBookListTypeToken(SearchActivity searchActivity) {
        activity = searchActivity;
    }
}
