package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DaodanConsumBean;

import java.util.ArrayList;

class DaodanConsumListType extends TypeToken<ArrayList<DaodanConsumBean>> {
    final DaodanTicketFragment this$0;

    DaodanConsumListType(DaodanTicketFragment daodanTicketFragment) {
        this.this$0 = daodanTicketFragment;
    }
}
