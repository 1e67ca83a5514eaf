/*
 * Gson type token that captures the generic type ArrayList of ClicksInfoBean, so a JSON array can
 * be parsed into that list type.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.ClicksInfoBean;

import java.util.ArrayList;

class ClicksInfoListTypeToken extends TypeToken<ArrayList<ClicksInfoBean>> {
    final BaseFragment owner;

    ClicksInfoListTypeToken(BaseFragment blogFragment) {
        owner = blogFragment;
    }
}
