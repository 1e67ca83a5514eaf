/*
 * Gson type token that carries the generic type ArrayList<BigBookBean> at runtime for JSON
 * parsing.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class EndPageBigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final EndPageActivity activity;

    EndPageBigBookListType(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }
}
