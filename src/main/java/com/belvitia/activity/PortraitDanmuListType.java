/*
 * Records List<DanmuBean> as a generic type Gson can read, so danmaku JSON arrays deserialize into
 * DanmuBean elements.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DanmuBean;

import java.util.List;

/**
 * 弹幕列表 Gson 泛型。
 */
class PortraitDanmuListType extends TypeToken<List<DanmuBean>> {
    final ComicPortraitViewActivity activity;

    PortraitDanmuListType(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }
}
