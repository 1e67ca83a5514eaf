/*
 * Gson type token for ArrayList<DiscussReplyBean>, subclassed so the element type survives erasure
 * and Gson can build typed reply lists.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussReplyBean;

import java.util.ArrayList;

class DiscussReplyListType extends TypeToken<ArrayList<DiscussReplyBean>> {
    final WallpaperDetailActivity activity;

    DiscussReplyListType(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

}
