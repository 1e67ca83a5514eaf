/*
 * Gson type token for ArrayList<SourceBean>, so a JSON array can be read into that list; it holds
 * BooklistDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class BooklistSourceTypeToken extends TypeToken<ArrayList<SourceBean>> {
    final BooklistDetailActivity activity;

    BooklistSourceTypeToken(BooklistDetailActivity activity) {
        this.activity = activity;
    }
}
