/*
 * Gson TypeToken that keeps ArrayList<NovelCharpterBean> intact through erasure, so getType() can
 * drive JSON parsing of a chapter list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NovelCharpterBean;

import java.util.ArrayList;

class NovelChapterListTypeToken extends TypeToken<ArrayList<NovelCharpterBean>> {

    final NovelReadDetailActivity activity;

    NovelChapterListTypeToken(NovelReadDetailActivity activity) {
        this.activity = activity;
    }
}
