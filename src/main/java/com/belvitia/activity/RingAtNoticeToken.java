/*
 * Gson TypeToken for ArrayList<NoticeInfoBean>, used to parse the mention notice list from JSON,
 * and it keeps the activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NoticeInfoBean;

import java.util.ArrayList;

class RingAtNoticeToken extends TypeToken<ArrayList<NoticeInfoBean>> {

    final RingAtActivity activity;

    RingAtNoticeToken(RingAtActivity ringatactivity ) {
        activity=ringatactivity;
    }
}
