/*
 * Gson type token for ArrayList<BigBookBean>, so a JSON array can be read into that generic list.
 * It holds a reference to BooklistDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BooklistBigBookTypeToken extends TypeToken<ArrayList<BigBookBean>> {
    final BooklistDetailActivity activity;

    BooklistBigBookTypeToken(BooklistDetailActivity activity) {
        this.activity = activity;
    }
}
