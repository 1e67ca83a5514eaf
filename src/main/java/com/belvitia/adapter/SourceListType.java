/*
 * Gson type token for ArrayList of SourceBean, used by SaveBookRunnable to parse the comicssource
 * array.
 */
package com.belvitia.adapter;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListType extends
        TypeToken<ArrayList<SourceBean>> {
    final SaveBookRunnable owner;

    SourceListType(SaveBookRunnable owner) {
        this.owner = owner;
    }
}
