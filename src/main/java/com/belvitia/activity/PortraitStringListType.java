/*
 * Supplies Gson with the generic type List<String> for deserializing a JSON array of strings.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 泛型：字符串列表。
 */
class PortraitStringListType extends TypeToken<List<String>> {
    final ComicPortraitViewActivity activity;

    PortraitStringListType(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

}
