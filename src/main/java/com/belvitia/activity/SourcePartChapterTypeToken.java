/*
 * Gson TypeToken keeping ArrayList<NovelCharpterBean> intact through erasure, so getType() can
 * parse the source part's chapter list from JSON.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NovelCharpterBean;

import java.util.ArrayList;

class SourcePartChapterTypeToken extends TypeToken<ArrayList<NovelCharpterBean>> {

    final NovelSourcePartActivity activity;

    SourcePartChapterTypeToken(NovelSourcePartActivity activity) {
        this.activity = activity;
    }
}
