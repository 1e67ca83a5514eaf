/*
 * Gson type token for ArrayList<ClicksInfoBean>. The subclass keeps the generic type available at
 * runtime for parsing.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.ClicksInfoBean;

import java.util.ArrayList;

class ClicksInfoTypeToken extends TypeToken<ArrayList<ClicksInfoBean>> {
    final BaseActivity activity;

    ClicksInfoTypeToken(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
