/*
 * Captures the generic type ArrayList<ProductInfoBean> as a Gson TypeToken, so a JSON array can be
 * parsed into that list despite erasure.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.ProductInfoBean;

import java.util.ArrayList;

class ProductInfoListTypeToken extends
        TypeToken<ArrayList<ProductInfoBean>> {
    final RechargeActivity activity;

    ProductInfoListTypeToken(RechargeActivity activity) {
        this.activity = activity;
    }
}
