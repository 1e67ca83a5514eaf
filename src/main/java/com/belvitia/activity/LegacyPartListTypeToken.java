/*
 * Gson TypeToken subclass that keeps ArrayList<PartInfoBean> at runtime so part-list JSON
 * deserializes into typed beans for the legacy screen.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class LegacyPartListTypeToken extends TypeToken<ArrayList<PartInfoBean>> {
    final DownInfoActivity_old activity;

    LegacyPartListTypeToken(DownInfoActivity_old downinfoactivity_old) {
        super();
        activity = downinfoactivity_old;
    }
}
