package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.MyDiscussDetialBean;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<MyDiscussDetialBean> at runtime so Gson can read the element type.
 */
class DiscussDetailListToken extends TypeToken<ArrayList<MyDiscussDetialBean>> {
    final DiscussActivity activity;
    
    DiscussDetailListToken(DiscussActivity ctx) {
        this.activity = ctx;
    }
}
