/*
 * Gson type token that lets the fragment deserialize the ad-product JSON list into an ArrayList of
 * GetproadBean.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GetproadBean;

import java.util.ArrayList;

class AdProductTypeToken extends TypeToken<ArrayList<GetproadBean>> {
    final CollectionFragment2 fragment;

    AdProductTypeToken(CollectionFragment2 fragment) {
        this.fragment = fragment;
    }
}
