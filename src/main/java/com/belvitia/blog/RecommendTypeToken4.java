/*
 * Gson type token for ArrayList<VideoCategoryBean>, used to parse the recommendation list; it
 * keeps the fragment that created it as owner.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VideoCategoryBean;

import java.util.ArrayList;

class RecommendTypeToken4 extends TypeToken<ArrayList<VideoCategoryBean>> {
    final VideoCollectionFragment owner;

    RecommendTypeToken4(VideoCollectionFragment owner) {
        super();
        this.owner = owner;
    }
}
