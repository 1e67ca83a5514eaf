/*
 * Gson type token whose getType() gives ArrayList<BigBookBean>; CollectionSyncTask uses it to
 * parse the comicsdetail JSON array.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListToken2 extends TypeToken<ArrayList<BigBookBean>> {

    final CollectionSyncTask task;

    BigBookListToken2(CollectionSyncTask task){
        this.task = task;

    }

}
