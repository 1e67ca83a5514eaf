/*
 * Gson type token for ArrayList<CircleCategoryBean>, so a JSON array can be read into that list;
 * it holds CircleAllActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.CircleCategoryBean;

import java.util.ArrayList;

class CircleAllCategoryTypeToken extends TypeToken<ArrayList<CircleCategoryBean>> {
    final CircleAllActivity activity;

    CircleAllCategoryTypeToken(CircleAllActivity activity) {
        this.activity = activity;
    }
}
