/*
 * Gson type token for ArrayList<DiscussBookListBean>, bound to a DiscussBookActivity; the subclass
 * keeps the generic type at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussBookListToken extends TypeToken<ArrayList<DiscussBookListBean>> {
    final DiscussBookActivity activity;

    DiscussBookListToken(DiscussBookActivity ctx) {
        this.activity = ctx;
    }
}
