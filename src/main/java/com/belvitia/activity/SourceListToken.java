/*
 * Gson type token whose getType() gives ArrayList<SourceBean>; CollectionSyncTask uses it to parse
 * the comicssource array.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListToken extends TypeToken<ArrayList<SourceBean>> {

    final CollectionSyncTask task;

    SourceListToken(CollectionSyncTask task) {
        this.task = task;
    }

}
