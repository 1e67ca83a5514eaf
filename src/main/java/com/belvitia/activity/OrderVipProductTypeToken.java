/*
 * Gson TypeToken keeping ArrayList<ProductInfoBean> intact through erasure, so getType() can parse
 * a product list from JSON.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.ProductInfoBean;

import java.util.ArrayList;

class OrderVipProductTypeToken extends TypeToken<ArrayList<ProductInfoBean>> {

    final OrderVipActivity activity;

    OrderVipProductTypeToken(OrderVipActivity activity) {
        this.activity = activity;
    }
}
