/*
 * Gson type token for ArrayList<NoticeInfoBean>, so praise notices deserialize into typed beans
 * rather than raw maps.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NoticeInfoBean;

import java.util.ArrayList;

class PraiseListTypeToken extends TypeToken<ArrayList<NoticeInfoBean>> {
    final RingPraiseActivity activity;

    PraiseListTypeToken(RingPraiseActivity ringPraiseActivity) {
        activity = ringPraiseActivity;
    }
}
