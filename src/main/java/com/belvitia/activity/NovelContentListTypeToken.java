/*
 * Gson TypeToken that keeps ArrayList<NovelContentBean> intact through erasure, so getType() can
 * drive JSON parsing of a content list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NovelContentBean;

import java.util.ArrayList;

class NovelContentListTypeToken extends TypeToken<ArrayList<NovelContentBean>> {

    final NovelReadDetailActivity activity;

    NovelContentListTypeToken(NovelReadDetailActivity activity) {
        this.activity = activity;
    }
}
