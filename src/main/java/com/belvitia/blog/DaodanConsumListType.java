/*
 * Gson TypeToken subclass capturing ArrayList<DaodanConsumBean> so getType() can parse consumption
 * records; it also holds its DaodanTicketFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DaodanConsumBean;

import java.util.ArrayList;

class DaodanConsumListType extends TypeToken<ArrayList<DaodanConsumBean>> {
    final DaodanTicketFragment fragment;

    DaodanConsumListType(DaodanTicketFragment daodanTicketFragment) {
        this.fragment = daodanTicketFragment;
    }
}
