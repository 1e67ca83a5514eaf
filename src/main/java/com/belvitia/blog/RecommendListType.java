/*
 * Gson type token capturing ArrayList<RecommendBean> so a JSON array parses into recommendation
 * beans; owner is only stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendListType extends TypeToken<ArrayList<RecommendBean>> {
    final BookShelfCollectionFragment owner;

    RecommendListType(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }
}
