/*
 * Gson type token for parsing ad JSON into ArrayList<GetproadBean>; the host reference is only
 * stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GetproadBean;

import java.util.ArrayList;

class GetproadListTypeToken  extends TypeToken<ArrayList<GetproadBean>> {
    CollectionFragment host;
    GetproadListTypeToken(CollectionFragment host){
        this.host=host;
    }
}
