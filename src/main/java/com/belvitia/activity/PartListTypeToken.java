/*
 * Gson TypeToken subclass that keeps ArrayList<PartInfoBean> at runtime so Gson can deserialize
 * part-list JSON into typed beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class PartListTypeToken extends TypeToken<ArrayList<PartInfoBean>> {
    final DownInfoActivity activity;

    PartListTypeToken(DownInfoActivity downinfoactivity) {
        super();
        activity = downinfoactivity;
    }
}
