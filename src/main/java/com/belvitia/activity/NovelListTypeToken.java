/*
 * Gson TypeToken keeping ArrayList<LightBookListBean> intact through erasure, so getType() can
 * drive JSON parsing of the book list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.LightBookListBean;

import java.util.ArrayList;

class NovelListTypeToken extends TypeToken<ArrayList<LightBookListBean>> {

    final NovelListActivity activity;

    NovelListTypeToken(NovelListActivity activity) {
        this.activity = activity;
    }
}
