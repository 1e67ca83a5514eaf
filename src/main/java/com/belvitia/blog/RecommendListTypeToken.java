/*
 * Gson type token for parsing JSON into ArrayList<RecommendBean>; the fragment passed in is only
 * kept in a field.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListTypeToken  extends TypeToken<ArrayList<RecommendBean>> {
    private final CollectionFragment host;

    RecommendListTypeToken(CollectionFragment collectionFragment) {
        this.host=collectionFragment;
    }
}
