/*
 * Gson type token for ArrayList<String>, so a JSON array reads back as a typed string list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SearchStringListTypeToken extends TypeToken<ArrayList<String>> {
    final SearchActivity activity;

    SearchStringListTypeToken(SearchActivity searchActivity) {
        activity = searchActivity;
    }
}
