/*
 * Gson TypeToken subclass capturing ArrayList<MHJUANRechargeBean> so getType() can parse type 3
 * and 9 records; it also holds its DaodanTicketFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.MHJUANRechargeBean;

import java.util.ArrayList;

class MhjuanRechargeListType extends TypeToken<ArrayList<MHJUANRechargeBean>> {
    final DaodanTicketFragment fragment;

    MhjuanRechargeListType(DaodanTicketFragment daodanTicketFragment) {
        this.fragment = daodanTicketFragment;
    }
}
