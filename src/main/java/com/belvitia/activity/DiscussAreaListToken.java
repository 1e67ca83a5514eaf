package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussDetialBean;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<DiscussDetialBean> at runtime so Gson can read the element type.
 */
class DiscussAreaListToken extends TypeToken<ArrayList<DiscussDetialBean>> {
    final DiscussAreaActivity activity;
    DiscussAreaListToken(DiscussAreaActivity ctx) {
        this.activity = ctx;
    }
}
