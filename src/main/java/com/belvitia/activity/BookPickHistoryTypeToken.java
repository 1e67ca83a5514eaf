/*
 * Gson type token for ArrayList<HistorySearchBean>: Gson reads the full generic type from this
 * subclass's superclass, which a plain class literal cannot carry.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HistorySearchBean;

import java.util.ArrayList;

class BookPickHistoryTypeToken extends TypeToken<ArrayList<HistorySearchBean>> {
    final SelectDiscussBookActivity activity;

    BookPickHistoryTypeToken(SelectDiscussBookActivity selectDiscussBookActivity) {
        activity = selectDiscussBookActivity;
    }
}
