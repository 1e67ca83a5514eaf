/*
 * Gson TypeToken for ArrayList<SubjectBean>, used to parse filter subject lists from JSON, and it
 * keeps the activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SubjectBean;

import java.util.ArrayList;

class ResultSearchSubjectToken extends TypeToken<ArrayList<SubjectBean>> {

    final ResultSearchActivity activity;

    ResultSearchSubjectToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
