/*
 * Gson type token holding ArrayList<SyncCollectionBean> for parsing the synced collection list on
 * first login.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SyncCollectionBean;

import java.util.ArrayList;

class FirstLoginSyncListType extends TypeToken<ArrayList<SyncCollectionBean>> {
    final FirstLoginActivity activity;

    FirstLoginSyncListType(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }
}
