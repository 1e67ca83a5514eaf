/*
 * Gson type token for ArrayList<BuyBooksBean>, holding BuyBooksActivity, for reading a JSON array
 * into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BuyBooksBean;

import java.util.ArrayList;

class BuyBooksTypeToken extends TypeToken<ArrayList<BuyBooksBean>> {
    final BuyBooksActivity activity;

    BuyBooksTypeToken(BuyBooksActivity activity) {
        this.activity = activity;
    }
}
