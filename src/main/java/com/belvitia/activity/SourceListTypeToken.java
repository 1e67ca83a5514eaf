/*
 * Gson type token for ArrayList<SourceBean>. Creating it as a subclass keeps the generic type
 * available at runtime for parsing the comicssource list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListTypeToken extends TypeToken<ArrayList<SourceBean>> {
    final BaseActivityCollectionSaver saver;

    SourceListTypeToken(BaseActivityCollectionSaver baseActivityCollectionSaver) {
        this.saver = baseActivityCollectionSaver;
    }
}
