/*
 * Gson TypeToken that captures ArrayList<HotWordBean>, so JSON can be parsed into a typed list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.HotWordBean;

import java.util.ArrayList;

class HotWordListType extends TypeToken<ArrayList<HotWordBean>> {
    final BlogSearchActivity activity;

    HotWordListType(BlogSearchActivity activity) {
        this.activity = activity;
    }
}
