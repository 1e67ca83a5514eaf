/*
 * Gson type token for ArrayList<DiscussBookListBean>; subclassing keeps the generic element type
 * at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class CommunityBookListToken extends TypeToken<ArrayList<DiscussBookListBean>> {
    final Community_Activity activity;
    
    CommunityBookListToken(Community_Activity ctx) {
        this.activity = ctx;
    }
}
