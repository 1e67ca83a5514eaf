/*
 * Gson TypeToken that captures ArrayList<BigBookBean>, so JSON can be parsed into a typed list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final BookDetailActivity activity;

    BigBookListType(BookDetailActivity activity) {
        this.activity = activity;
    }
}
