/*
 * Gson type token holding ArrayList<FansAndFollowBean> for parsing the fans list JSON.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.FansAndFollowBean;

import java.util.ArrayList;

class FansListType extends TypeToken<ArrayList<FansAndFollowBean>> {
    final FansActivity activity;

    FansListType(FansActivity fansActivity) {
        this.activity = fansActivity;
    }
}
