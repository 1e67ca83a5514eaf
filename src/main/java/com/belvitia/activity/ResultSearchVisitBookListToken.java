/*
 * Gson TypeToken for ArrayList<VisitBookModel>, used to parse JSON lists of book models on the
 * search screen, and it keeps the activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class ResultSearchVisitBookListToken extends TypeToken<ArrayList<VisitBookModel>> {

    final ResultSearchActivity activity;

    ResultSearchVisitBookListToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
