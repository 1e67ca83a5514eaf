/*
 * Gson type token for ArrayList<DeliverBean>; subclassing keeps the element type available at
 * runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DeliverBean;

import java.util.ArrayList;

class DeliverListToken extends TypeToken<ArrayList<DeliverBean>> {
    final DeliverDetailsActivity activity;
    
    DeliverListToken(DeliverDetailsActivity ctx) {
        this.activity = ctx;
    }
}
