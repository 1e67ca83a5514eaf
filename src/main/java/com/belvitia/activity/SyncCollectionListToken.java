/*
 * Gson type token whose getType() gives ArrayList<SyncNewCollectionBean>; it holds a LoginActivity
 * reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SyncNewCollectionBean;

import java.util.ArrayList;

class SyncCollectionListToken extends TypeToken<ArrayList<SyncNewCollectionBean>> {

    final LoginActivity activity;

    SyncCollectionListToken(LoginActivity activity){
        this.activity = activity;
    }
}
