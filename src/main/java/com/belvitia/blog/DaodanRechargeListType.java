/*
 * Gson TypeToken subclass capturing ArrayList<DaodanRechargeBean> so getType() can parse type 1
 * history records; it also holds its DaodanTicketFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DaodanRechargeBean;

import java.util.ArrayList;

class DaodanRechargeListType extends TypeToken<ArrayList<DaodanRechargeBean>> {
    final DaodanTicketFragment fragment;

    DaodanRechargeListType(DaodanTicketFragment daodanTicketFragment) {
        this.fragment = daodanTicketFragment;
    }
}
