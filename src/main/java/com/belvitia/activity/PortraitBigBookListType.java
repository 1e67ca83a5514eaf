/*
 * Gson uses this subclass to learn the full generic type ArrayList<BigBookBean>, which a plain
 * class literal cannot express.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

/**
 * 大书列表 Gson 泛型。
 */
class PortraitBigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final ComicPortraitViewActivity activity;

    PortraitBigBookListType(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }
}
