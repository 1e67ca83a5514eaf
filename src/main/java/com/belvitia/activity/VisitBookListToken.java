/*
 * Gives Gson the type ArrayList<VisitBookModel> so that a JSON array can be parsed into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class VisitBookListToken extends TypeToken<ArrayList<VisitBookModel>> {

    final TopicDetailActivity activity;

    VisitBookListToken(TopicDetailActivity activity) {
        this.activity = activity;
    }

}
