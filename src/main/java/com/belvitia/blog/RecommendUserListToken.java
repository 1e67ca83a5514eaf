/*
 * Gson type token that captures ArrayList<RecommendUserBean>, so JSON can be parsed into that
 * generic list despite erasure.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendUserBean;

import java.util.ArrayList;

class RecommendUserListToken extends TypeToken<ArrayList<RecommendUserBean>> {

    final BlogTabFragment owner;

    RecommendUserListToken(BlogTabFragment owner) {
        this.owner = owner;
    }
}
