/*
 * Captures the generic type ArrayList<RoleBean> as a Gson TypeToken, so a JSON array can be parsed
 * into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleBean;

import java.util.ArrayList;

class RoleListTypeToken extends TypeToken<ArrayList<RoleBean>> {
    final RankDetailActivity activity;

    RoleListTypeToken(RankDetailActivity activity) {
        this.activity = activity;
    }
}
