/*
 * Gson type token for ArrayList<RoleFunctionBean>, subclassed so the element type survives erasure
 * when Gson parses role function lists.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleFunctionBean;

import java.util.ArrayList;

class RoleFunctionListType extends TypeToken<ArrayList<RoleFunctionBean>> {
    final WallpaperDetailActivity activity;

    RoleFunctionListType(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

}
