/*
 * Gson type token that keeps the element type of ArrayList<LikeBean> at runtime for parsing like
 * lists.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.LikeBean;

import java.util.ArrayList;

class LikeListType extends TypeToken<ArrayList<LikeBean>> {
    final WallpaperDetailActivity activity;

    LikeListType(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

}
