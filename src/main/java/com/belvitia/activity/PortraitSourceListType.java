/*
 * Gives Gson the generic type ArrayList<SourceBean>, so source JSON arrays deserialize into
 * SourceBean elements rather than untyped maps.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

/**
 * 章节源列表 Gson 泛型。
 */
class PortraitSourceListType extends TypeToken<ArrayList<SourceBean>> {
    final ComicPortraitViewActivity activity;

    PortraitSourceListType(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }
}
