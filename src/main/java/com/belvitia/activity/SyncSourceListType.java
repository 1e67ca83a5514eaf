/*
 * Gson type token holding ArrayList<SourceBean> so the sync task can parse the comicssource array.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SyncSourceListType extends TypeToken<ArrayList<SourceBean>> {
    final FirstLoginSyncCollectionTask task;

    SyncSourceListType(FirstLoginSyncCollectionTask firstLoginSyncCollectionTask) {
        this.task = firstLoginSyncCollectionTask;
    }
}
