/*
 * Gson type token for ArrayList<VisitBookModel>, so a JSON array can be read into that generic
 * list; it holds BooklistDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class BooklistVisitTypeToken extends TypeToken<ArrayList<VisitBookModel>> {
    final BooklistDetailActivity activity;

    BooklistVisitTypeToken(BooklistDetailActivity activity) {
        this.activity = activity;
    }
}
