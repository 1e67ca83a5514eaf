/*
 * Gson TypeToken for ArrayList<SearchKeyWordsBean>, used to parse keyword results from JSON, and
 * it keeps the given search activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchKeyWordsBean;

import java.util.ArrayList;

class ResultSearchKeyWordsToken extends TypeToken<ArrayList<SearchKeyWordsBean>> {

    final ResultSearchActivity activity;

    ResultSearchKeyWordsToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
