/*
 * Gson type token for ArrayList<DiscussReplyBean>; subclassing keeps the element type after
 * erasure so Gson can build the list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussReplyBean;

import java.util.ArrayList;

class DiscussReplyListToken2 extends TypeToken<ArrayList<DiscussReplyBean>> {
    final DiscussItemActivity activity;

    DiscussReplyListToken2(DiscussItemActivity ctx) {
        this.activity = ctx;
    }
}
