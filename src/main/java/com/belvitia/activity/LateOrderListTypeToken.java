/*
 * Gson TypeToken whose getType() keeps List<PayOrderBean> intact despite erasure, letting the
 * saved late-order history parse into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PayOrderBean;

import java.util.List;

class LateOrderListTypeToken extends TypeToken<List<PayOrderBean>> {

    final com.belvitia.activity.ProductPayLateOrderSaveTask task;

    LateOrderListTypeToken(ProductPayLateOrderSaveTask task) {
        this.task = task;
    }
}
