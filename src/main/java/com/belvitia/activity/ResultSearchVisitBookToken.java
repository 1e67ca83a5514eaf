/*
 * Gson TypeToken that carries the generic type ArrayList<VisitBookModel> for parsing JSON book
 * lists, and it keeps the activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class ResultSearchVisitBookToken extends TypeToken<ArrayList<VisitBookModel>> {

    final ResultSearchActivity activity;

    ResultSearchVisitBookToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
