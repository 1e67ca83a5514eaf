/*
 * Gson TypeToken keeping ArrayList<PromptBean> intact through erasure, so getType() can parse a
 * prompt list from JSON.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PromptBean;

import java.util.ArrayList;

class OrderVipPromptTypeToken extends TypeToken<ArrayList<PromptBean>> {

    final OrderVipActivity activity;

    OrderVipPromptTypeToken(OrderVipActivity activity) {
        this.activity = activity;
    }
}
