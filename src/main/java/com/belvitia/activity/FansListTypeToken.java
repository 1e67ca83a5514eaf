/*
 * Gson type token that carries the generic type ArrayList<FansAndFollowBean> for reading the fans
 * list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.FansAndFollowBean;

import java.util.ArrayList;

class FansListTypeToken extends TypeToken<ArrayList<FansAndFollowBean>> {
    final RingFansActivity activity;

    FansListTypeToken(RingFansActivity ringFansActivity) {
        activity = ringFansActivity;
    }
}
