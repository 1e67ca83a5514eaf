/*
 * Gson type token for ArrayList<CommunitySectionBean>, so a JSON array can be read into that list;
 * it holds CircleAllActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.CommunitySectionBean;

import java.util.ArrayList;

class CircleAllSectionTypeToken extends TypeToken<ArrayList<CommunitySectionBean>> {
    final CircleAllActivity activity;

    CircleAllSectionTypeToken(CircleAllActivity activity) {
        this.activity = activity;
    }
}
