/*
 * Gson type token holding ArrayList<BigBookBean> so the sync task can parse the comicsdetail
 * array.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class SyncBigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final FirstLoginSyncCollectionTask task;

    SyncBigBookListType(FirstLoginSyncCollectionTask firstLoginSyncCollectionTask) {
        this.task = firstLoginSyncCollectionTask;
    }
}
