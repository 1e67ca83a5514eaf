package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussDetialBean;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<DiscussDetialBean> at runtime so Gson can read the element type.
 */
class DiscussDetailListToken extends TypeToken<ArrayList<DiscussDetialBean>> {
    final DiscussActivity activity;
    
    DiscussDetailListToken(DiscussActivity ctx) {
        this.activity = ctx;
    }
}
