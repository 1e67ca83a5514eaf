package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.MyDiscussDetialBean;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<MyDiscussDetialBean> at runtime so Gson can read the element type.
 */
class DiscussAreaListToken extends TypeToken<ArrayList<MyDiscussDetialBean>> {
    final DiscussAreaActivity activity;
    DiscussAreaListToken(DiscussAreaActivity ctx) {
        this.activity = ctx;
    }
}
