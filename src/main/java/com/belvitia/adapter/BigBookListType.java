/*
 * Gson type token for ArrayList of BigBookBean, used by SaveBookRunnable to parse the comicsdetail
 * array.
 */
package com.belvitia.adapter;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListType extends
        TypeToken<ArrayList<BigBookBean>> {
    final SaveBookRunnable owner;

    BigBookListType(SaveBookRunnable owner) {
        this.owner = owner;
    }
}
