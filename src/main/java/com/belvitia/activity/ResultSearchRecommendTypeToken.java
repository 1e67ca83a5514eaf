/*
 * Gson TypeToken for the generic ArrayList<RecommendBean>, used to parse recommendation lists from
 * JSON, and it keeps the search activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class ResultSearchRecommendTypeToken extends TypeToken<ArrayList<RecommendBean>> {
    final ResultSearchActivity activity;

    ResultSearchRecommendTypeToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
