/*
 * Gson type token capturing ArrayList<GetproadBean> so a JSON array parses into advert beans;
 * owner is only stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GetproadBean;

import java.util.ArrayList;

class GetproadListType extends TypeToken<ArrayList<GetproadBean>> {
    final BookShelfCollectionFragment owner;

    GetproadListType(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }
}
