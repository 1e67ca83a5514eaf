/*
 * Gson type token for ArrayList<BigBookBean>. Creating it as a subclass keeps the generic type
 * available at runtime for parsing the comicsdetail list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListTypeToken2 extends TypeToken<ArrayList<BigBookBean>> {
    final BaseActivityCollectionSaver saver;

    BigBookListTypeToken2(BaseActivityCollectionSaver baseActivityCollectionSaver) {
        this.saver = baseActivityCollectionSaver;
    }
}
